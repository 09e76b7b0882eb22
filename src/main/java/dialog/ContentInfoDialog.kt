/*
 * Shows a dialog built from the ContentInfoData that newInstance puts in the arguments bundle;
 * onViewCreated reads it back and falls back to a default ContentInfoData when the arguments are
 * absent. All three buttons go through bindButton, which sets the text, hides the button when that
 * text is blank, and on click runs the matching Listener callback and then dismisses. The listener
 * is held only in a field set by setListener, so a click with no listener set just closes the
 * dialog.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.databinding.ContentInfoDialogBinding
import utils.DisplayUtils

/**
 * A dialog with a title, a text and up to three buttons; a button whose text is blank is hidden.
 * A button tells the listener, then closes the dialog. The dialog's type colours its primary button.
 */
class ContentInfoDialog : DialogFragment() {

    interface Listener {
        fun onPrimaryClick()
        fun onSecondaryClick()
        fun onTernaryClick()
    }

    companion object {
        private const val KEY_CONTENT_INFO = "KEY_CONTENT_INFO"

        fun newInstance(data: ContentInfoData): ContentInfoDialog =
            ContentInfoDialog().apply { arguments = bundleOf(KEY_CONTENT_INFO to data) }
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContentInfoDialogBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ContentInfoDialogBinding.bind(view)
        val data = arguments?.getParcelable<ContentInfoData>(KEY_CONTENT_INFO) ?: ContentInfoData()

        binding.dialogTitle.text = data.title
        // A blank title is hidden rather than left as empty space; the message gets no such check.
        binding.dialogTitle.isVisible = data.title.isNotBlank()
        binding.dialogMessage.text = data.description
        // The when is used as an expression over ContentDialogType, so a new value in that enum
        // needs a branch here before this compiles.
        binding.primaryButton.background = DisplayUtils.getBackgroundDrawable(
            requireContext(),
            when (data.icon) {
                ContentDialogType.INFO -> R.color.colorPrimary
                ContentDialogType.CONFIRMATION -> R.color.colorPrimaryBlue
                ContentDialogType.WARNING -> R.color.Red
            }
        )
        bindButton(binding.primaryButton, data.positiveButtonText) { listener?.onPrimaryClick() }
        bindButton(binding.secondaryButton, data.secondaryButtonText) { listener?.onSecondaryClick() }
        bindButton(binding.ternaryButton, data.ternaryButtonText) { listener?.onTernaryClick() }
    }

    private fun bindButton(button: Button, text: String, action: () -> Unit) {
        button.text = text
        button.isVisible = text.isNotBlank()
        // The callback runs before dismiss, so the listener hears the click while the dialog is
        // still attached.
        button.setOnClickListener {
            action()
            dismiss()
        }
    }
}
