package app.ui.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.test.android.R

/** The answer to a ConfirmationDialog. */
enum class DialogResult { Confirm, Cancel }

/** A question with a confirm and a cancel button; dismissing it counts as Cancel. */
@Composable
fun ConfirmationDialog(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    @StringRes confirmRes: Int,
    @StringRes cancelRes: Int,
    onResult: (DialogResult) -> Unit
) {
    AlertDialog(
        onDismissRequest = { onResult(DialogResult.Cancel) },
        title = { Text(stringResource(titleRes)) },
        text = { Text(stringResource(messageRes)) },
        confirmButton = { TextButton(onClick = { onResult(DialogResult.Confirm) }) { Text(stringResource(confirmRes)) } },
        dismissButton = { TextButton(onClick = { onResult(DialogResult.Cancel) }) { Text(stringResource(cancelRes)) } }
    )
}

/** An error message with an OK button. */
@Composable
fun ErrorDialog(message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_ok)) } }
    )
}
