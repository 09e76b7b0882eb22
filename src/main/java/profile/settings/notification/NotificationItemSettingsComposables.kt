/*
 * Exposes the header of the notification item settings list as a stored composable lambda with a
 * LazyItemScope receiver, so a caller can pass it straight to a lazy list item slot.
 */
package profile.settings.notification

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.test.android.R

object NotificationItemSettingsComposables {
    val itemHeaderLambda: @Composable LazyItemScope.() -> Unit = { ItemHeader() }

    @Composable
    private fun LazyItemScope.ItemHeader() {
        // The colour is set to black in the style, so it does not follow the theme, and the bottom
        // padding adds 8dp of space under the header.
        Text(
            text = stringResource(R.string.header_notification_item_settings),
            modifier = Modifier.padding(bottom = 8.dp),
            style = TextStyle(color = Color.Black, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
        )
    }
}
