package dialogs

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import app.ui.dialog.DialogResult
import app.ui.dialog.ErrorDialog

/** A screen's dialog: shown (with its message), hidden, or how the tester answered it. */
sealed class DialogState {
    data class Visible(val message: String = "") : DialogState()
    object None : DialogState()
    object Leave : DialogState()
    object Stay : DialogState()
    data object Hidden : DialogState()
    data object Confirmed : DialogState()
    data object Dismissed : DialogState()
}

/** A question: confirming answers Confirmed, anything else Dismissed. */
@Composable
fun ConfirmationDialog(
    @StringRes titleId: Int,
    @StringRes messageId: Int,
    @StringRes confirmTextId: Int,
    @StringRes dismissTextId: Int,
    onEvent: (DialogState) -> Unit,
) = app.ui.dialog.ConfirmationDialog(titleId, messageId, confirmTextId, dismissTextId) {
    onEvent(if (it == DialogResult.Confirm) DialogState.Confirmed else DialogState.Dismissed)
}

/** A submission's failure, acknowledged with Confirmed. */
@Composable
fun SubmissionDialog(message: String, onEvent: (DialogState) -> Unit) =
    ErrorDialog(message) { onEvent(DialogState.Confirmed) }
