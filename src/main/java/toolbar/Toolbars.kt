/*
 * Six composable top bars that share one layout: a center-aligned Material 3 app bar fixed at 56
 * dp, with 14 dp top and bottom insets, the toolbar colour from AppColors and a single-line bold
 * white title. They differ only in what fills the navigation slot (back, cancel or nothing) and
 * the actions slot (a text button, an info icon, a drawable icon or nothing). Each button hands
 * its click straight to a lambda the caller passes in, and nothing is remembered between calls, so
 * any change on screen comes from recomposing with new arguments. The file-level opt-in is needed
 * because CenterAlignedTopAppBar and TopAppBarDefaults are experimental Material 3 API.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package toolbar

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors

/**
 * Bar with a back button on the leading side and an empty actions slot, so only the title and the
 * back icon show.
 */
@Composable
fun ToolbarCenteredTitleWithBack(titleText: String, onBackAction: () -> Unit) {
    // A fixed WindowInsets replaces the default system-bar insets, so the bar's padding does not
    // follow the real status bar height and stays 14 dp above and below.
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            // The 20 dp side padding plus maxLines 1 and Ellipsis means a long title is cut with
            // an ellipsis instead of wrapping inside the 56 dp bar.
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        navigationIcon =
        @Composable {
            // ToolbarIcons.back is used as the button's content composable, and a tap calls
            // onBackAction directly.
            IconButton(onClick = onBackAction, content = ToolbarIcons.back)
        }
    )
}

/**
 * Adds a text label on the trailing side; showAction does not hide the label but switches it
 * between enabled and disabled, and actionTextRes must be a string resource id because it goes
 * through stringResource.
 */
@Composable
fun ToolbarCenteredTitleWithBackAndActionText(
    titleText: String,
    actionTextRes: Int,
    showAction: Boolean,
    onAction: () -> Unit,
    onBackAction: () -> Unit
) {
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        navigationIcon =
        @Composable {
            IconButton(onClick = onBackAction, content = ToolbarIcons.back)
        },

        actions =
        @Composable {
            // The width modifiers ask for at least 80 dp, so a word label gets more room than a
            // bare icon would need.
            IconButton(
                onClick = onAction,
                modifier = Modifier.wrapContentWidth().defaultMinSize(minWidth = 80.dp),
                enabled = showAction,

                content =
                @Composable {
                    // The label sets its own colour, so it is chosen here from the same flag: for
                    // example, showAction = false gives AppColors.disabledColor() and true gives
                    // white.
                    val color = if (showAction) Color.White else AppColors.disabledColor()
                    Text(
                        text = stringResource(actionTextRes),
                        maxLines = 1,
                        style = TextStyle(color = color, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default)
                    )
                }
            )
        }
    )
}

/**
 * Same back-button bar as above, plus an info icon in the actions slot that calls onInfoAction.
 */
@Composable
fun ToolbarCenteredTitleWithBackAndInfo(titleText: String, onInfoAction: () -> Unit, onBackAction: () -> Unit) {
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        navigationIcon =
        @Composable {
            IconButton(onClick = onBackAction, content = ToolbarIcons.back)
        },

        actions =
        @Composable {
            IconButton(onClick = onInfoAction, content = ToolbarIcons.info)
        }
    )
}

/**
 * Same as the back variant, but the leading button shows ToolbarIcons.cancel and reports taps
 * through onCancelAction.
 */
@Composable
fun ToolbarCenteredTitleWithCancel(titleText: String, onCancelAction: () -> Unit) {
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        navigationIcon =
        @Composable {
            // The cancel button is inset 8 dp from the leading edge and fixed at 60 dp wide; the
            // back button in the other variants has no size modifier.
            IconButton(
                onClick = onCancelAction,
                modifier = Modifier.padding(start = 8.dp).width(60.dp).wrapContentHeight(),
                content = ToolbarIcons.cancel
            )
        }
    )
}

/**
 * Combines the padded 60 dp cancel button with a trailing info icon; the two callbacks are
 * separate, so each button triggers only its own lambda.
 */
@Composable
fun ToolbarCenteredTitleWithCancelAndInfo(titleText: String, onInfoAction: () -> Unit, onCancelAction: () -> Unit) {
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        navigationIcon =
        @Composable {
            IconButton(
                onClick = onCancelAction,
                modifier = Modifier.padding(start = 8.dp).width(60.dp).wrapContentHeight(),
                content = ToolbarIcons.cancel
            )
        },

        actions =
        @Composable {
            IconButton(onClick = onInfoAction, content = ToolbarIcons.info)
        }
    )
}

/**
 * Bar with no navigation icon, only a trailing icon action; actionIconRes must be a resource that
 * painterResource can load.
 */
@Composable
fun ToolbarCenteredTitleWithAction(titleText: String, actionIconRes: Int, showAction: Boolean, onAction: () -> Unit) {
    CenterAlignedTopAppBar(
        modifier = Modifier.height(56.dp),
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = AppColors.toolbarColor(),
            titleContentColor = Color.White
        ),

        title =
        @Composable {
            Text(
                text = titleText,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },

        actions =
        @Composable {
            // When showAction is false, the button is not composed at all and the actions slot is
            // empty, unlike the text variant, which keeps its label and only disables it.
            if (showAction) {
                IconButton(
                    onClick = onAction,
                    content =
                    @Composable {
                        // The white tint is applied to whatever drawable is passed, so the icon's
                        // own colours are replaced by white.
                        Icon(
                            painter = painterResource(actionIconRes),
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                )
            }
        }
    )
}
