/*
 * Renders a scrolling tester card screen: a welcome header followed by one card item with a title,
 * a description and one button for each tester action. EpamTesterAchievementsView owns the
 * LazyColumn and its background, and populateLazyColumn adds the header and the card in that
 * order. testerCardItem picks each button's colors from its action type. It sends clicks through
 * openExternalUrl to ExternalLinks.open with that action's URL. actionButton fills each button's
 * row with an external-link icon and the action text.
 */
package achievements

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R
import io.test.android.data.model.EPAMTesterCardActionData
import io.test.android.data.model.EPAMTesterCardActionType
import io.test.android.data.model.EPAMTesterCardData
import links.ExternalLinks

@Composable
fun EpamTesterAchievementsView(data: EPAMTesterCardData) {
    // The themed background and fillMaxSize are on the list itself, so the whole screen is colored
    // even when the two items are shorter than it.
    LazyColumn(
        Modifier
            .background(AppColors.backgroundColor())
            .fillMaxSize()
    ) {
        populateLazyColumn(data)
    }
}

/**
 * Adds exactly two items, and their order sets the layout: the welcome header first, then the
 * tester card beneath it.
 */
private fun LazyListScope.populateLazyColumn(data: EPAMTesterCardData) {
    item { EpamTesterAchievementsViewSingletons.welcomeItem(this) }
    item { testerCardItem(data, this) }
}

/**
 * Stacks the title, the description and then the action buttons top to bottom, all centered. The
 * 40dp bottom padding leaves space below the last button at the end of the list.
 */
@Composable
fun testerCardItem(data: EPAMTesterCardData, itemScope: LazyItemScope) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding calls add up: 24dp above the title and 40dp on each side.
        Text(
            modifier = Modifier
                .padding(top = 24.dp)
                .padding(horizontal = 40.dp),
            text = data.title,
            style = TextStyle(
                color = AppColors.textColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Center,
            )
        )
        // 30dp of bottom padding separates the description from the first button, and each button
        // also adds its own 10dp above.
        Text(
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(bottom = 30.dp)
                .padding(horizontal = 40.dp),
            text = data.description,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = AppColors.textColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Center,
            )
        )
        // With an empty action list only the title and description are shown.
        if (data.testerActions.isNotEmpty()) {
            for (action in data.testerActions) {
                // The context is read here, in composable scope, because the onClick lambda runs
                // outside composition and cannot read LocalContext itself.
                val context = LocalContext.current
                // The when is used as an expression over the enum, so it must cover every action
                // type. PRIMARY gives a filled primary button with white text and an invisible
                // border. SECONDARY gives a white button with primary text and a 2dp primary
                // outline.
                val (containerColor, contentColor, border) = when (action.actionType) {
                    EPAMTesterCardActionType.PRIMARY -> {
                        Triple(
                            AppColors.primaryColor(), Color.White, BorderStroke(0.dp, Color.Transparent)
                        )
                    }
                    EPAMTesterCardActionType.SECONDARY -> {
                        Triple(
                            Color.White, AppColors.primaryColor(), BorderStroke(2.dp, AppColors.primaryColor())
                        )
                    }
                }
                // The padding comes before height(44.dp), so the visible button is 44dp tall,
                // inset 40dp from each side, with 10dp of space above it.
                Button(
                    onClick = { openExternalUrl(context, action) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, top = 10.dp, end = 40.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = containerColor,
                        contentColor = contentColor
                    ),
                    border = border,
                    contentPadding = PaddingValues(horizontal = 16.dp)
                ) {
                    // Runs inside Button's RowScope, so the icon and the text from actionButton
                    // sit side by side.
                    actionButton(action, this)
                }
            }
        }
    }
}

/**
 * Opens whatever URL the action carries. The action type only changes the styling.
 */
private fun openExternalUrl(context: Context, action: EPAMTesterCardActionData) {
    ExternalLinks.open(context, action.externalUrl)
}

@Composable
fun actionButton(action: EPAMTesterCardActionData, buttonScope: RowScope) {
    // The icon is decorative, with a null contentDescription, so accessibility services read only
    // the action text.
    Icon(
        painter = painterResource(R.drawable.ic_arrow_link_external),
        contentDescription = null,
        modifier = Modifier
            .padding(end = 8.dp)
            .size(20.dp)
    )
    // One line with an ellipsis keeps long action texts inside the fixed 44dp button height.
    Text(
        text = action.actionText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif,
            textAlign = TextAlign.Center
        ),
    )
}
