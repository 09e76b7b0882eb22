/*
 * Renders the screen for editing the tester's screen name from two flows of EditProfileViewModel:
 * screenFlow supplies the label and warning texts, and profileUpdateFlow supplies the
 * screenNameError flag. Typed text goes through setScreenName and is read back from
 * screenNameInput, so the view model owns the input rather than the composable. The back arrow in
 * the top bar always pops the back stack. The bottom button pops only when hasScreenNameContent()
 * returns true. A screen-name model that reports isEmpty() makes the screen pop itself once when
 * it enters composition.
 */
package app.profile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import io.test.android.R
import io.test.android.data.model.TesterProfileScreenNameData
import app.ui.theme.AppTheme
import app.ui.theme.BorderGray
import app.ui.theme.BrandPrimary
import app.ui.theme.ErrorRed
import app.ui.theme.TextInput
import app.ui.theme.TextPlaceholder
import app.ui.theme.TextPrimary
import toolbar.ToolbarCenteredTitleWithBack

/**
 * The view model is passed in rather than created here, so this screen shares its state with the
 * caller. The nav controller is used only to pop back.
 */
@Composable
fun UpdateScreenNameScreen(
    navController: NavController,
    viewModel: EditProfileViewModel
) {
    AppTheme {
        // Both flows are collected with collectAsStateWithLifecycle, so collection pauses while
        // the lifecycle is below STARTED, and each new emission recomposes this block.
        val state by viewModel.screenFlow.collectAsStateWithLifecycle()
        val update by viewModel.profileUpdateFlow.collectAsStateWithLifecycle()
        // Any state other than Loaded falls back to a default TesterProfileScreenNameData, so the
        // rest of the screen always has a non-null value to read.
        val screenName = (state as? EditProfileScreenState.Loaded)?.data?.screenName
            ?: TesterProfileScreenNameData()

        // Nothing to edit: leave the screen
        if (screenName.isEmpty()) {
            // LaunchedEffect keyed on Unit starts once when this branch enters composition and is
            // not relaunched by later recompositions; calling popBackStack directly in the body
            // would repeat it on every recomposition. Because states other than Loaded use the
            // default data, the screen also pops while loading whenever that default reports
            // isEmpty().
            LaunchedEffect(Unit) { navController.popBackStack() }
        }

        // The back arrow pops unconditionally, unlike the bottom button, so leaving this way skips
        // the hasScreenNameContent() check.
        Scaffold(
            topBar = {
                ToolbarCenteredTitleWithBack(
                    titleText = screenName.label,
                    onBackAction = { navController.popBackStack() }
                )
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(Color.White)
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives this column all the height left over after the button, so the
                // button stays at the bottom however tall the error row makes the content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // One flag drives both the TextField's error styling and the message row
                    // below, so the two appear and disappear together.
                    val error = update.screenNameError
                    // The text comes from the loaded data, or from the default model while the
                    // state is not Loaded.
                    Text(
                        text = screenName.warningMessage,
                        style = TextStyle(
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                    Text(
                        text = screenName.label,
                        modifier = Modifier
                            .padding(top = 16.dp),
                        style = TextStyle(
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                    // The field keeps no local text: it shows viewModel.screenNameInput and sends
                    // every change to setScreenName, so what appears after a keystroke depends on
                    // how the view model stores it.
                    TextField(
                        value = viewModel.screenNameInput,
                        onValueChange = { viewModel.setScreenName(it) },
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        textStyle = TextStyle(
                            color = TextInput,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                            textAlign = TextAlign.Start
                        ),
                        placeholder = {
                            Text(
                                text = screenName.label,
                                style = TextStyle(
                                    color = TextPlaceholder,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontStyle = FontStyle.Italic,
                                    fontFamily = FontFamily.SansSerif,
                                    textAlign = TextAlign.Start
                                )
                            )
                        },
                        isError = error,
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = BrandPrimary,
                            unfocusedIndicatorColor = BorderGray,
                            errorIndicatorColor = ErrorRed
                        )
                    )
                    // The message is always the empty-name string resource, whatever caused the
                    // flag to be set.
                    if (update.screenNameError) {
                        Row(
                            modifier = Modifier
                                .padding(top = 8.dp)
                        ) {
                            // contentDescription is null because the adjacent Text carries the
                            // message for accessibility services.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_inline_error),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(20.dp),
                                tint = ErrorRed
                            )
                            Text(stringResource(id = R.string.error_empty_screen_name),
                                modifier = Modifier.padding(start = 8.dp),
                                style = TextStyle(
                                    color = ErrorRed,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                    fontFamily = FontFamily.SansSerif
                                ))
                        }
                    }
                }

                // The button leaves the screen only when hasScreenNameContent() returns true. Otherwise a
                // tap does nothing and the screen stays open.
                Button(
                    onClick = {
                        if (viewModel.hasScreenNameContent()) {
                            // Popping returns to the previous destination; the entered value stays
                            // in the view model and is not passed back as a navigation result.
                            navController.popBackStack()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = BrandPrimary,
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Button content is delegated to a helper, passing this RowScope receiver so
                    // the helper lays out inside the button's row.
                    UpdateScreenNameComposables.updateButtonContent(this)
                }
            }
        }
    }
}
