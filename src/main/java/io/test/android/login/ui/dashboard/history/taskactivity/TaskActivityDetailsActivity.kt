/*
 * Shows one past task's bug in the bug-report layout. The kind, title and id come as intent extras
 * from createIntent, and the kind picks the label. BugReportViewModel.loadTaskBug fetches the bug,
 * which showBug renders into the binding, and the loading indicator follows the view model's
 * loading state.
 */
package io.test.android.login.ui.dashboard.history.taskactivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import app.dialogs.BaseBindingActivity
import io.test.android.R
import io.test.android.data.model.SingleJobInvitationType
import io.test.android.databinding.ActivityBugReportBinding
import io.test.android.testcycles.BugReportViewModel
import io.test.android.testcycles.showBug

/**
 * A past bug report confirmation, bug reproduction or bug fix confirmation: its kind, title and
 * the bug it was about, from that task's endpoint.
 */
class TaskActivityDetailsActivity :
    BaseBindingActivity<BugReportViewModel, ActivityBugReportBinding>(BugReportViewModel::class) {

    override val binding by lazy { ActivityBugReportBinding.inflate(layoutInflater) }

    override fun onSetup(savedInstanceState: Bundle?) {
        // The cast needs the type extra, which createIntent always puts in; without it the cast
        // throws.
        val type = intent.getSerializableExtra(KEY_TYPE) as SingleJobInvitationType
        binding.toolbar.title = intent.getStringExtra(KEY_TITLE)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.typeTv.setText(
            when (type) {
                SingleJobInvitationType.BUG_REPRODUCTION_INVITATION -> R.string.label_task_bug_reproduction
                SingleJobInvitationType.BUGFIX_CONFIRMATION_INVITATION -> R.string.label_task_bug_fix_confirmation
                else -> R.string.label_task_bug_report_confirmation
            }
        )
        // A missing id is sent as an empty string.
        viewModel.loadTaskBug(intent.getStringExtra(KEY_ID).orEmpty(), type)
    }

    override fun bindViewModel(viewModel: BugReportViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingIndicator.isVisible = it }
        viewModel.bug.observe(this) { bug ->
            binding.showBug(bug)
            // Sets the intent's title again after each bug is rendered, so the toolbar ends on the
            // title that was passed in.
            binding.toolbar.title = intent.getStringExtra(KEY_TITLE)
        }
    }

    companion object {
        private const val KEY_ID = "key_task_id"
        private const val KEY_TITLE = "key_task_title"
        private const val KEY_TYPE = "key_task_type"

        fun createIntent(context: Context, id: String, title: String, type: SingleJobInvitationType): Intent =
            Intent(context, TaskActivityDetailsActivity::class.java)
                .putExtra(KEY_ID, id)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_TYPE, type)
    }
}
