/*
 * Provides an update-button label as a RowScope composable lambda. It uses the same white, bold,
 * 18sp sans-serif style as the profile save label.
 */
package app.profile.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.test.android.R

object UpdateScreenNameComposables {

    /**
     * Stored once in the object, so the same lambda instance is reused across recompositions and
     * can be passed straight into a row-scoped slot.
     */
    val updateButtonContent: @Composable RowScope.() -> Unit = {
        buildUpdateButton()
    }

    @Composable
    private fun RowScope.buildUpdateButton() {
        // The string resource is looked up on each composition, so a locale change updates the
        // label.
        Text(
            text = stringResource(R.string.action_update),
            style = TextStyle(
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
            )
        )
    }
}
