/*
 * Wraps a single Text in the primary text colour with 16 dp of padding on every side. There is no
 * container, so the caller's layout decides where it sits.
 */
package app.ui.content

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/** A centred message. */
@Composable
fun plainContent(message: String) {
    Text(
        text = message,
        modifier = Modifier.padding(16.dp),
        color = AppColors.primaryText,
        textAlign = TextAlign.Center
    )
}
