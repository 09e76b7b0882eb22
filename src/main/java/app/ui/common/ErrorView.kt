/*
 * Compose view for a load failure: the same bold error header as EmptyStateView, over a smaller
 * message, filling the available width. The caller's text is shown whenever it has visible
 * content.
 */
package app.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.AppColors
import io.test.android.R

/** That loading failed, with the server's message when it gave one. */
@Composable
fun ErrorView(message: String) {
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.header_empty_state_error), color = AppColors.primaryText,
            fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
        )
        // Example: both "" and "  " fall back to the default error string, while any other text is
        // shown as given.
        Text(
            text = message.ifBlank { stringResource(R.string.message_empty_state_error) },
            color = AppColors.secondaryText, fontSize = 14.sp, textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}
