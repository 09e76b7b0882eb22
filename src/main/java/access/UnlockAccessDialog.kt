/*
 * Alert dialog with a title, a message and one refresh button that asks its host to reload
 * test-environment access.
 */
package access

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.test.android.R

/** Tells how test-environment access is unlocked; its button has the host reload the access. */
class UnlockAccessDialog : DialogFragment() {
    interface UnlockAccessDialogListener {
        fun onAccessRefreshed()
    }

    /**
     * The button notifies the parent fragment if it implements the listener, otherwise the
     * activity. If neither does, the tap only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_unlock_access)
            .setMessage(R.string.message_unlock_access)
            .setPositiveButton(R.string.action_refresh_access) { _, _ ->
                (parentFragment as? UnlockAccessDialogListener ?: activity as? UnlockAccessDialogListener)?.onAccessRefreshed()
            }
            .create()
}
