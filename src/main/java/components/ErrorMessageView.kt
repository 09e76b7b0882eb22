/*
 * A centred column with the message in the theme's error colour, above a retry text button.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import io.test.android.R

/** An error message with a retry button. */
@Composable
fun ErrorMessageView(modifier: Modifier = Modifier, message: String, onRetry: () -> Unit) {
    // The padding follows the caller's modifier, so it sits inside any size or background the
    // caller sets.
    Column(modifier = modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = message, color = AppColors.error)
        // The label comes from the app's string resources, and tapping calls onRetry directly.
        TextButton(onClick = onRetry) { Text(stringResource(R.string.action_retry)) }
    }
}
