/*
 * Shows a white elevated card telling the user that another active task blocks this one, with a
 * single outlined button whose click goes straight to `onAction`. One flag, `isWeb`, chooses both
 * the message and the button label, so the text and the action always match. `titleRes` can
 * replace the default title. The card holds no state, and the caller decides what the button does.
 */
package app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AccentColor
import app.ui.theme.PrimaryTextColor
import io.test.android.R

/**
 * A `titleRes` of 0 means "use the default title". Android resource ids are never 0, so the value
 * cannot clash with a real string.
 */
@Composable
fun CurrentTaskBlockedByOtherTaskCard(
    modifier: Modifier = Modifier,
    titleRes: Int = 0,
    isWeb: Boolean,
    onAction: () -> Unit,
) {
    ElevatedCard(
        shape = RoundedCornerShape(5.dp),
        modifier = modifier,
        colors = CardDefaults.elevatedCardColors(containerColor = Color.White),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 6.dp),
    ) {
        // The label id is chosen before layout so the button's content lambda can use it. `isWeb`
        // = true gives `action_go_to_web`, and false gives `action_return_to_active_task`.
        val actionRes = if (isWeb) {
            R.string.action_go_to_web
        } else {
            R.string.action_return_to_active_task
        }
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // Any nonzero `titleRes` goes straight to `stringResource`. It must be a valid string
            // id, or the lookup throws `Resources.NotFoundException`.
            Text(
                text = stringResource(
                    if (titleRes == 0) R.string.label_active_task_title else titleRes
                ),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif,
                ),
            )
            // The message uses the same `isWeb` test as `actionRes`. If you add a third case,
            // change both places.
            Text(
                modifier = Modifier.padding(top = 10.dp),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                ),
                text = stringResource(
                    if (isWeb) R.string.message_other_active_task_running_in_web
                    else R.string.message_other_active_task_running
                )
            )
            // The button has a fixed 44.dp height and a label of at most one line. A long label,
            // for example in a translation, is ellipsized rather than making the button taller.
            // The click calls `onAction` with no arguments, and the card does nothing else on
            // click.
            OutlinedButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .height(44.dp),
                content = {
                    val labelStyle = TextStyle(
                        textAlign = TextAlign.Center,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                    )
                    Text(
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = labelStyle,
                        text = stringResource(actionRes),
                    )
                },
                contentPadding = PaddingValues(horizontal = 16.dp),
                shape = RoundedCornerShape(6.dp),
                border = BorderStroke(2.dp, AccentColor),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = AccentColor,
                ),
                onClick = { onAction() },
            )
        }
    }
}
