package notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import io.test.android.R
import io.test.android.databinding.DialogGetNotifiedBinding

/**
 * Asks the tester to allow notifications: in the app, or, when goToSettings is set, in the app
 * settings. The answer goes to the parent fragment's Listener; closing the dialog answers nothing.
 */
class GetNotifiedDialog : DialogFragment() {

    interface Listener {
        fun onNotificationPromptAnswered(goSettingsSelected: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val goToSettings = requireArguments().getBoolean(KEY_GO_TO_SETTINGS)
        val binding = DialogGetNotifiedBinding.inflate(inflater, container, false)
        binding.message.setText(
            if (goToSettings) R.string.message_get_notified_in_settings else R.string.message_get_notified
        )
        binding.allowButton.setText(
            if (goToSettings) R.string.action_go_to_settings else R.string.action_allow_notifications
        )
        binding.allowButton.setOnClickListener {
            (parentFragment as? Listener)?.onNotificationPromptAnswered(goToSettings)
            dismiss()
        }
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val KEY_GO_TO_SETTINGS = "key_go_to_settings"

        fun newInstance(goToSettings: Boolean) = GetNotifiedDialog().apply {
            arguments = bundleOf(KEY_GO_TO_SETTINGS to goToSettings)
        }
    }
}
