/*
 * A dialog to extend a test cycle's session. onViewCreated wires the cancel and extend buttons and
 * observes the session and its completion, then starts loading the session. The session data
 * either reports expiry to the host or draws the length options through showMinuteOptions. That
 * function picks the first option at once, so seconds is set as soon as options appear. Extending
 * sends the picked seconds and the typed reason. When it completes, the host is told and asked to
 * reload. The host is the parent fragment if it implements Listener, otherwise the activity.
 */
package io.test.android.submission

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import app.test.session.TestSessionViewModel
import helper.CheckableButton
import io.test.android.R
import io.test.android.data.model.OptionData
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Extends the running paid activity session of a test cycle by one of the lengths the cycle
 * offers, with a reason. With no running session it reports the session expired.
 */
class SessionExtensionFragment : DialogFragment() {

    /** The host's session events; each has a default, as hosts implement the ones they need. */
    interface Listener {
        fun onSessionEnded() {}
        fun onReloadRequested() {}
        fun onSessionExpired() {}
        fun onSessionExtended() {}
    }

    private val viewModel: TestSessionViewModel by viewModel()
    /**
     * The picked length in seconds. It is null until options are drawn, and the first option's
     * click sets it.
     */
    private var seconds: Int? = null

    /**
     * Read on every use, so it follows the current host. It is null when neither host implements
     * Listener.
     */
    private val listener get() = parentFragment as? Listener ?: activity as? Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_extend_session, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val testCycleId = requireArguments().getString(KEY_TEST_CYCLE_ID).orEmpty()
        val reason = view.requireViewById<TextView>(R.id.reasonText)
        view.requireViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
        viewModel.testSessionLiveData.observe(viewLifecycleOwner) { data ->
            if (data.session.id.isBlank()) {
                listener?.onSessionExpired()
                dismiss()
            } else {
                // The options are redrawn on each emission, and each redraw picks the first option
                // again, replacing an earlier pick.
                view.requireViewById<GridLayout>(R.id.grid_layout).showMinuteOptions(data.availableMinutes) { seconds = it }
            }
        }
        viewModel.sessionCompletedLiveData.observe(viewLifecycleOwner) {
            listener?.onSessionExtended()
            listener?.onReloadRequested()
            dismiss()
        }
        view.requireViewById<View>(R.id.btn_extend).setOnClickListener {
            // seconds is still null if no options were ever drawn.
            viewModel.extendSession(testCycleId, seconds, reason.text.toString(), emptyList())
        }
        // The observers are attached first, and the loaded session arrives through
        // testSessionLiveData.
        viewModel.loadTestSession(testCycleId)
    }

    companion object {
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        private const val KEY_SESSIONS_ENABLED = "key_activity_sessions_enabled"

        fun newInstance(testCycleId: String, activitySessionsEnabled: Boolean) = SessionExtensionFragment().apply {
            arguments = bundleOf(KEY_TEST_CYCLE_ID to testCycleId, KEY_SESSIONS_ENABLED to activitySessionsEnabled)
        }
    }
}

/** One checkable button per session length, the first one picked; onPick gets the picked key in seconds. */
fun GridLayout.showMinuteOptions(options: List<OptionData>, onPick: (Int) -> Unit) {
    // Clears earlier buttons so repeated calls do not stack them.
    removeAllViews()
    options.forEachIndexed { index, option ->
        val button = CheckableButton(context).apply {
            text = option.name
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.checkable_button_bg)
            setOnClickListener {
                // Unchecks every child so only one stays checked. The cast expects every child to
                // be a CheckableButton, as this function adds only those.
                this@showMinuteOptions.children.forEach { (it as CheckableButton).isChecked = false }
                isChecked = true
                // The key is parsed as an Int, so a key that is not numeric throws
                // NumberFormatException. For example, "300" gives 300.
                onPick(option.key.toInt())
            }
        }
        addView(button)
        // Clicking the first button as it is added makes it the default and reports it through
        // onPick. With no options, nothing is picked.
        if (index == 0) button.performClick()
    }
}
