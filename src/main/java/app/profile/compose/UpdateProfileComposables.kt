/*
 * Provides ready-made composable lambdas for profile-screen slots: two icon slots and a
 * save-button label in a RowScope slot. Each public value only forwards to a private builder, so
 * callers pass the values without reaching the builders.
 */
package app.profile.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.theme.ThemeIcons
import io.test.android.R

object UpdateProfileComposables {

    /**
     * Created once when the object initializes, so every caller and recomposition gets the same
     * lambda instance.
     */
    val firstIconContent: @Composable () -> Unit = {
        buildFirstIcon()
    }

    val secondIconContent: @Composable () -> Unit = {
        buildSecondIcon()
    }

    /**
     * The RowScope receiver lets this fill row-scoped slots, such as a Material Button's content.
     */
    val saveButtonContent: @Composable RowScope.() -> Unit = {
        buildSaveButton()
    }

    @Composable
    private fun buildFirstIcon() {
        // A null contentDescription makes accessibility services skip this icon.
        Icon(
            imageVector = ThemeIcons.icon(), contentDescription = null
        )
    }

    @Composable
    private fun RowScope.buildSaveButton() {
        // The label is resolved during composition, so it follows the current locale.
        Text(
            text = stringResource(R.string.action_save_changes),
            style = TextStyle(
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
            )
        )
    }

    @Composable
    private fun buildSecondIcon() {
        // Draws the same vector as buildFirstIcon.
        Icon(
            imageVector = ThemeIcons.icon(), contentDescription = null
        )
    }
}
