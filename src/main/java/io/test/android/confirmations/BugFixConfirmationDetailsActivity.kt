/*
 * onSetup shows the title passed in the intent, wires the start, cancel and submit buttons, and
 * then asks the view model to load the invitation's confirmation. bindViewModel feeds the loaded
 * data and every execution update into onExecutionChanged. That method keeps executionId in step
 * with the running execution and swaps the start button for the execution controls. Cancel and
 * submit both send whatever executionId holds when they are tapped. Only network errors reach the
 * message line.
 */
package io.test.android.confirmations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import io.test.android.R
import io.test.android.api.request.BugFixExecutionReport
import io.test.android.data.model.BugConfirmationStatus
import io.test.android.data.model.BugFixConfirmationData
import io.test.android.data.model.BugFixConfirmationExecution
import io.test.android.data.model.ErrorType
import io.test.android.databinding.ActivityBugFixConfirmationDetailsBinding
import ui.bugfixconfirmation.BugFixConfirmationViewModel

/**
 * A bug fix confirmation: the bug whose fix is to be checked, a start button, and while the
 * tester's run is going the fixed / not fixed report with a comment, or a cancel. A submitted
 * report closes the screen with RESULT_OK.
 */
class BugFixConfirmationDetailsActivity :
    BaseBindingActivity<BugFixConfirmationViewModel, ActivityBugFixConfirmationDetailsBinding>(
        viewModelClass = BugFixConfirmationViewModel::class
    ) {

    override val binding: ActivityBugFixConfirmationDetailsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBugFixConfirmationDetailsBinding.inflate(layoutInflater)
    }

    /**
     * If the extra is missing, the id is empty, and that empty id is still sent to load and start.
     */
    private val invitationId: String by lazy(LazyThreadSafetyMode.NONE) {
        intent.getStringExtra(KEY_INVITATION_ID).orEmpty()
    }

    /** The running execution's id; blank while none runs. */
    private var executionId = ""

    /**
     * The listeners are wired before the load request, so any result that arrives finds working
     * buttons.
     */
    override fun onSetup(savedInstanceState: Bundle?) {
        binding.titleText.text = intent.getStringExtra(KEY_TITLE).orEmpty()
        binding.startButton.setOnClickListener { viewModel.startConfirmation(invitationId) }
        binding.cancelButton.setOnClickListener { viewModel.cancelExecution(executionId) }
        binding.submitButton.setOnClickListener { submit() }
        viewModel.loadConfirmation(invitationId)
    }

    /**
     * Any value on submittedId ends the screen with RESULT_OK; the id itself is not read.
     */
    override fun bindViewModel(viewModel: BugFixConfirmationViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingView.isVisible = it }
        viewModel.confirmationData.observe(this) { bindConfirmation(it) }
        viewModel.execution.observe(this) { onExecutionChanged(it) }
        viewModel.submittedId.observe(this) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Errors other than NetworkError are dropped without any visible sign.
     */
    override fun observeErrors(viewModel: BugFixConfirmationViewModel) = viewModel.errorEmitter.observe(this) { error ->
        if (error is ErrorType.NetworkError) showMessage(error.message.orEmpty())
    }

    /**
     * An internal bug shows its title and the actual and expected results in one formatted string.
     * An external bug shows its id in the title line, and its title and URL on separate lines with
     * nulls skipped. For example, a title of null and a URL of "u" give just "u".
     */
    private fun bindConfirmation(data: BugFixConfirmationData) {
        if (data.bugTypeInternal) {
            binding.bugTitleText.text = data.bug?.title.orEmpty()
            binding.bugDetailsText.text = getString(
                R.string.label_actual_and_expected_result,
                data.bug?.actualResult.orEmpty(),
                data.bug?.expectedResult.orEmpty()
            )
        } else {
            binding.bugTitleText.text = getString(R.string.label_external_bug, data.externalBug?.id.orEmpty())
            binding.bugDetailsText.text = listOfNotNull(data.externalBug?.title, data.externalBug?.url).joinToString("\n")
        }
        // When nothing is running, a default-constructed execution goes through
        // onExecutionChanged, which resets the buttons and clears executionId.
        onExecutionChanged(data.runningExecution ?: BugFixConfirmationExecution())
    }

    private fun onExecutionChanged(execution: BugFixConfirmationExecution) {
        // This flag picks both the id that is kept and the controls that show. The execution group
        // and the start button are never visible together.
        val running = BugConfirmationStatus.findStatus(execution.status) == BugConfirmationStatus.RUNNING
        // Any state other than RUNNING blanks the id, so cancel or submit after that sends an
        // empty execution id.
        executionId = if (running) execution.id else ""
        binding.executionGroup.isVisible = running
        binding.startButton.isVisible = !running
        // A cancelled execution also counts as not running, so the start button comes back
        // alongside the message.
        if (BugConfirmationStatus.findStatus(execution.status) == BugConfirmationStatus.CANCELLED) {
            showMessage(getString(R.string.message_bug_fix_confirmation_cancelled))
        }
    }

    /** A result and a comment are required; the first missing one is shown. */
    private fun submit() {
        // With neither radio button checked, the required-result message is shown and submit
        // returns, because showMessage returns Unit.
        val status = when (binding.resultGroup.checkedRadioButtonId) {
            R.id.fixedButton -> STATUS_FIXED
            R.id.notFixedButton -> STATUS_NOT_FIXED
            else -> return showMessage(getString(R.string.error_bug_fix_result_required))
        }
        val comment = binding.commentInput.text.toString().trim()
        // The comment is trimmed first, so whitespace alone counts as empty. That error is shown
        // on the input field, not on the message line.
        if (comment.isEmpty()) {
            binding.commentInput.error = getString(R.string.error_comment_required)
            return
        }
        // Any earlier message is hidden before the report is sent.
        binding.messageText.isVisible = false
        viewModel.submitExecutionReport(executionId, BugFixExecutionReport(status, comment))
    }

    private fun showMessage(message: String) {
        binding.messageText.text = message
        binding.messageText.isVisible = true
    }

    companion object {
        private const val KEY_INVITATION_ID = "key_invitation_id"
        private const val KEY_TITLE = "key_title"
        private const val STATUS_FIXED = "fixed"
        private const val STATUS_NOT_FIXED = "not_fixed"

        /**
         * This is the only place the two extras are set; the title here becomes the screen
         * heading.
         */
        fun createIntent(context: Context, invitationId: String, title: String) =
            Intent(context, BugFixConfirmationDetailsActivity::class.java)
                .putExtra(KEY_INVITATION_ID, invitationId)
                .putExtra(KEY_TITLE, title)
    }
}
