package io.test.android.testcycles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.databinding.ActivityBugReportBinding

/** A reported bug's details: title, severity, URL, steps and results, from the bug endpoint. */
class BugReportActivity : BaseBindingActivity<BugReportViewModel, ActivityBugReportBinding>(BugReportViewModel::class) {

    override val binding by lazy { ActivityBugReportBinding.inflate(layoutInflater) }

    override fun onSetup(savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.typeTv.isVisible = false
        viewModel.loadBug(intent.getStringExtra(KEY_BUG_ID).orEmpty())
    }

    override fun bindViewModel(viewModel: BugReportViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingIndicator.isVisible = it }
        viewModel.bug.observe(this) { binding.showBug(it) }
    }

    companion object {
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        const val KEY_BUG_ID = "key_bug_id"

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
    severityTv.text = root.context.getString(R.string.label_bug_severity, bug.severity)
    urlTv.text = bug.location
    stepsTv.text = bug.steps.mapIndexed { index, step -> "${index + 1}. $step" }.joinToString("\n")
    actualResultTv.text = bug.actualResult
    expectedResultTv.text = bug.expectedResult
}
