/*
 * Lets a tester reproduce a bug and report it. onSetup fills the title, wires the button and asks
 * the view model to track the start and to work on the bug. bindViewModel then reacts to three
 * streams: the submitting flag, the bug's data and the finished result. submit checks the comment,
 * raises the submitting flag and sends the request. The flag is lowered when the result arrives.
 * The message view is shared by network errors and a failed submission, and it is hidden again at
 * each new attempt.
 */
package io.test.android.reproductions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import app.reproduce.BugReproduceViewModel
import io.test.android.R
import io.test.android.api.request.BugReproduceRequest
import io.test.android.data.model.ErrorType
import io.test.android.data.model.ReproduceData
import io.test.android.databinding.ActivityBugReproductionDetailsBinding

/**
 * A bug to reproduce: its details and the tester's comment on how it was reproduced. A submitted
 * reproduction closes the screen with RESULT_OK.
 */
class BugReproductionDetailsActivity :
    BaseBindingActivity<BugReproduceViewModel, ActivityBugReproductionDetailsBinding>(
        viewModelClass = BugReproduceViewModel::class
    ) {

    /**
     * Inflated on first use. The NONE mode skips locking, so it must only be read on the main
     * thread.
     */
    override val binding: ActivityBugReproductionDetailsBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBugReproductionDetailsBinding.inflate(layoutInflater)
    }

    /** The reproduction invitation's id, which is the id of the bug to reproduce. */
    private val bugId: String by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(KEY_ID).orEmpty() }

    override fun onSetup(savedInstanceState: Bundle?) {
        binding.titleText.text = intent.getStringExtra(KEY_TITLE).orEmpty()
        binding.submitButton.setOnClickListener { submit() }
        // Both calls get the id from the intent's extra, which is empty when the extra is missing.
        // The bug's data comes back through reproduceData below.
        viewModel.trackReproduceStarted(bugId)
        viewModel.reproduceBug(bugId)
    }

    override fun bindViewModel(viewModel: BugReproduceViewModel) {
        // One flag drives both the loading view and the button, so the button cannot be tapped
        // again while a request is in flight.
        viewModel.isSubmitting.observe(this) {
            binding.loadingView.isVisible = it
            binding.submitButton.isEnabled = !it
        }
        viewModel.reproduceData.observe(this) { bindBug(it) }
        viewModel.reproduceFinished.observe(this) { submitted ->
            viewModel.setSubmitting(false)
            if (submitted) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // On failure the screen stays open with the typed comment kept, so the tester can
                // submit again.
                showMessage(getString(R.string.error_bug_reproduction_not_submitted))
            }
        }
    }

    /**
     * Only network errors are shown, in the same message view. Other error types are ignored here.
     */
    override fun observeErrors(viewModel: BugReproduceViewModel) = viewModel.errorEmitter.observe(this) { error ->
        if (error is ErrorType.NetworkError) showMessage(error.message.orEmpty())
    }

    private fun bindBug(data: ReproduceData) {
        binding.bugTitleText.text = data.bugData?.title.orEmpty()
        // Missing bug data or fields fill the format's two slots with empty strings.
        binding.bugDetailsText.text = getString(
            R.string.label_actual_and_expected_result,
            data.bugData?.actualResult.orEmpty(),
            data.bugData?.expectedResult.orEmpty()
        )
    }

    /** A comment is required. */
    private fun submit() {
        // Trimming means a comment of only spaces, such as "   ", counts as empty and is rejected.
        val comment = binding.commentInput.text.toString().trim()
        if (comment.isEmpty()) {
            binding.commentInput.error = getString(R.string.error_comment_required)
            return
        }
        // Hides any earlier message so a stale error is not left showing during the new attempt.
        binding.messageText.isVisible = false
        viewModel.setSubmitting(true)
        viewModel.submitReproduction(bugId, BugReproduceRequest(comment = comment))
    }

    private fun showMessage(message: String) {
        binding.messageText.text = message
        binding.messageText.isVisible = true
    }

    companion object {
        private const val KEY_ID = "key_bug_id"
        private const val KEY_TITLE = "key_title"

        /**
         * The invitation id is stored under KEY_ID and read back as bugId.
         */
        fun createIntent(context: Context, invitationId: String, title: String) =
            Intent(context, BugReproductionDetailsActivity::class.java)
                .putExtra(KEY_ID, invitationId)
                .putExtra(KEY_TITLE, title)
    }
}
