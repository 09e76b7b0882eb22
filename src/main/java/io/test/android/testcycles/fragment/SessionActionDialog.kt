/*
 * One dialog serves both session actions and picks its layout and buttons from the SessionAction
 * in its arguments. Start loads the cycle's session data, lets the tester pick a length and starts
 * the session; End stops the session. Either way, the view model's completion event notifies the
 * listener and closes the dialog, so the listener must be set before the session completes to be
 * notified.
 */
package io.test.android.testcycles.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.test.session.TestSessionViewModel
import app.ui.testing.SessionAction
import io.test.android.R
import io.test.android.submission.showMinuteOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Starts a test cycle's paid activity session (a length and a reason) or ends it (a reason). */
class SessionActionDialog : DialogFragment() {

    interface Listener {
        fun onSessionEnded()
        fun onReloadRequested()
    }

    private val viewModel: TestSessionViewModel by viewModel()
    /**
     * The host sets this through setListener; it is a plain field, so a recreated dialog has no
     * listener until one is set again.
     */
    private var listener: Listener? = null
    /**
     * The length in seconds picked from the minute grid; it stays null until the tester picks one
     * and is sent as it is.
     */
    private var seconds: Int? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Read again on each access; the arguments must hold a SessionAction, or the cast fails.
     */
    private val action get() = requireArguments().getSerializable(KEY_ACTION) as SessionAction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(if (action == SessionAction.START) R.layout.dialog_start_session else R.layout.dialog_stop_session, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val testCycleId = requireArguments().getString(KEY_TEST_CYCLE_ID).orEmpty()
        // Both layouts must contain reasonText and cancel_btn, and requireViewById throws if
        // either is missing.
        val reason = view.requireViewById<TextView>(R.id.reasonText)
        view.requireViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
        viewModel.sessionCompletedLiveData.observe(viewLifecycleOwner) {
            // Only ending calls onSessionEnded, while both actions ask the host to reload.
            if (action == SessionAction.END) listener?.onSessionEnded()
            listener?.onReloadRequested()
            dismiss()
        }
        if (action == SessionAction.START) {
            // The grid is filled once the session data arrives, because the offered minutes come
            // from it.
            viewModel.testSessionLiveData.observe(viewLifecycleOwner) { data ->
                view.requireViewById<GridLayout>(R.id.grid_layout).showMinuteOptions(data.availableMinutes) { seconds = it }
            }
            view.requireViewById<View>(R.id.btn_start).setOnClickListener {
                // Sends the last picked seconds and the typed reason, with an empty list.
                viewModel.startSession(testCycleId, seconds, reason.text.toString(), emptyList())
            }
            // Loading starts only after the observer above is registered.
            viewModel.loadTestSession(testCycleId)
        } else {
            view.requireViewById<View>(R.id.btn_end).setOnClickListener {
                viewModel.stopSession(testCycleId, reason.text.toString())
            }
        }
    }

    companion object {
        private const val KEY_ACTION = "key_session_action"
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        private const val KEY_HAS_ACCESS = "key_has_access"

        fun newInstance(action: SessionAction, testCycleId: String, hasAccess: Boolean) = SessionActionDialog().apply {
            arguments = bundleOf(KEY_ACTION to action, KEY_TEST_CYCLE_ID to testCycleId, KEY_HAS_ACCESS to hasAccess)
        }
    }
}
