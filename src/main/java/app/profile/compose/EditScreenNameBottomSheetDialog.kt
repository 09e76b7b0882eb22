/*
 * Renders bottom-sheet content that shows the warning title and warning message from a
 * TesterProfileScreenNameData above a full-width "continue" button. It holds no state; the only
 * interaction is the button click, which just calls onContinueEditing, so the caller decides what
 * happens next, such as hiding the sheet.
 */
package app.profile.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R
import io.test.android.data.model.TesterProfileScreenNameData

@Composable
fun EditScreenNameBottomSheetDialog(
    data: TesterProfileScreenNameData,
    onContinueEditing: () -> Unit
) {
    // The outer column spans the sheet width and adds 20 dp below the button so the content does
    // not touch the bottom edge of the sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title gets 20 dp of top padding and 16 dp of side padding, and the same side
            // padding keeps the message and button aligned with it.
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp),
                style = TextStyle(
                    fontSize = 18.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.textPrimary,
                ),
                text = data.warningTitle
            )
            // vertical = 14.dp adds space both above and below the message, and the button then
            // adds its own 14 dp top padding.
            Text(
                modifier = Modifier.padding(horizontal = 16.dp)
                    .padding(vertical = 14.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    color = AppColors.textPrimary,
                ),
                text = data.warningMessage,

            )

            // Padding comes before height in the modifier chain, so it acts as outer spacing and
            // the visible button stays 44 dp tall. contentPadding of zero keeps the label from
            // being squeezed inside that height.
            Button(
                onClick = onContinueEditing,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 14.dp)
                    .height(44.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.primary,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The label sets white explicitly in its TextStyle, matching the button's
                // contentColor, and takes its text from a string resource so it follows the device
                // locale.
                Text(
                    modifier = Modifier,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White,
                    ),
                    text = stringResource(R.string.action_continue)
                )
            }
        }
    }
}
