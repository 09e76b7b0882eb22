/*
 * Provides the text of a turn-on-in-settings action as a stored composable lambda that any slot
 * taking RowScope content can accept.
 */
package profile.settings.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.test.android.R

object NotificationGroupSettingsComposables {

    val turnOnInSettingsButtonLambda: @Composable RowScope.() -> Unit = { TurnOnInSettingsButton() }

    @Composable
    private fun RowScope.TurnOnInSettingsButton() {
        // The style is fixed here at 18sp bold sans-serif, and the text comes from a string
        // resource, so it follows the device locale.
        Text(text = stringResource(R.string.action_turn_on_in_settings), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }
}
