/*
 * Shows one bug that BugReportViewModel loads from the id in the intent, and lets the tester edit
 * it, suggest an improvement or dispute it. The edit and suggestion screens report back through
 * activity results, and a positive result calls loadBug again, so the screen rereads the bug
 * instead of patching what it shows. The suggestion button's label and target depend on the
 * suggestion loaded with the bug. DisputeViewModel reports a dispute on its own LiveData.
 */
package io.test.android.testcycles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import app.dispute.DisputeDialogFragment
import app.test.session.DisputeViewModel
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.bug.suggestion.BugImprovementSuggestionActivity
import io.test.android.databinding.ActivityBugReportBinding
import io.test.android.submission.BugSubmissionActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** A reported bug's details: title, severity, URL, steps and results, from the bug endpoint. */
class BugReportActivity : BaseBindingActivity<BugReportViewModel, ActivityBugReportBinding>(BugReportViewModel::class),
    DisputeDialogFragment.DisputeListener {
    private val disputeViewModel: DisputeViewModel by viewModel()
    /**
     * Read lazily, once, from the launching intent; a missing extra yields an empty id.
     */
    private val bugId by lazy { intent.getStringExtra(KEY_BUG_ID).orEmpty() }
    private val editBug = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only a successful edit reloads the bug; a cancelled form leaves the shown bug as it is.
        if (it.resultCode == RESULT_OK) viewModel.loadBug(bugId)
    }
    private val suggest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The suggestion screen reports success through a boolean extra, not the result code, so a
        // result with no data or no extra skips the reload.
        if (it.data?.getBooleanExtra(BugImprovementSuggestionActivity.EXTRA_IMPROVEMENT_SUGGESTION_SUBMITTED, false) == true) viewModel.loadBug(bugId)
    }

    override val binding by lazy { ActivityBugReportBinding.inflate(layoutInflater) }

    override fun onSetup(savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.typeTv.isVisible = false
        binding.editBtn.setOnClickListener {
            editBug.launch(BugSubmissionActivity.createEditIntent(this, intent.getStringExtra(KEY_TEST_CYCLE_ID).orEmpty(), bugId))
        }
        binding.suggestBtn.setOnClickListener { suggestImprovement() }
        binding.disputeBtn.setOnClickListener { DisputeDialogFragment.newInstance(bugId, "").show(supportFragmentManager, null) }
        // Each setup starts a new load of the bug.
        viewModel.loadBug(bugId)
    }

    /** A new suggestion, or the tester's own one edited while it may still be. */
    private fun suggestImprovement() {
        // Without a loaded bug the tap does nothing, because both suggestion intents need it.
        val bug = viewModel.bug.value ?: return
        val suggestion = viewModel.suggestion.value
        suggest.launch(
            if (suggestion?.canUpdate == true) BugImprovementSuggestionActivity.createSuggestionIntent(this, suggestion.id, suggestion.comment, bug)
            else BugImprovementSuggestionActivity.createIntent(this, bug)
        )
    }

    override fun onDisputeSubmitted(value: String) {
        // Hides the button once a dispute is sent, so the bug cannot be disputed again from this
        // screen.
        binding.disputeBtn.isVisible = false
    }

    override fun bindViewModel(viewModel: BugReportViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingIndicator.isVisible = it }
        viewModel.bug.observe(this) { binding.showBug(it) }
        viewModel.suggestion.observe(this) { suggestion ->
            val comment = suggestion?.comment
            binding.suggestionTv.isVisible = comment != null
            // Only the non-blank parts of the suggestion are joined, one per line: a title and an
            // expected result with blank steps and actual result give two lines.
            binding.suggestionTv.text = comment?.let { listOf(it.title, it.steps, it.actualResult, it.expectedResult).filter(String::isNotBlank).joinToString("\n") }
            // This uses the same canUpdate check as suggestImprovement, so the button reads as
            // edit exactly when a tap edits the suggestion.
            binding.suggestBtn.setText(if (suggestion?.canUpdate == true) R.string.action_edit_suggestion else R.string.label_suggest_improvement)
        }
        disputeViewModel.disputed.observe(this) {
            // The value from DisputeViewModel is formatted into label_bug_disputed.
            binding.disputeTv.text = getString(R.string.label_bug_disputed, it)
            binding.disputeTv.isVisible = true
        }
    }

    companion object {
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        const val KEY_BUG_ID = "key_bug_id"

        /**
         * Only the edit form uses the test cycle id; the bug id drives loading.
         */
        fun createIntent(context: Context, testCycleId: String, bugId: String): Intent =
            Intent(context, BugReportActivity::class.java)
                .putExtra(KEY_TEST_CYCLE_ID, testCycleId)
                .putExtra(KEY_BUG_ID, bugId)
    }
}

/** Shows the bug in the details layout. */
fun ActivityBugReportBinding.showBug(bug: BugData) {
    toolbar.title = bug.title
    titleTv.text = bug.title
    // Unlike BugDetailsDialog, the severity is formatted through label_bug_severity and not shown
    // raw.
    severityTv.text = root.context.getString(R.string.label_bug_severity, bug.severity)
    urlTv.text = bug.location
    stepsTv.text = bug.steps.mapIndexed { index, step -> "${index + 1}. $step" }.joinToString("\n")
    actualResultTv.text = bug.actualResult
    expectedResultTv.text = bug.expectedResult
}
