package io.test.android.data.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.test.android.R
import io.test.android.confirmations.BugFixConfirmationDetailsActivity
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.invitations.singleTask.CustomSingleTaskActivity
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.reproductions.BugReproductionDetailsActivity

/**
 * The task the tester is running now. A null taskType is a task the app cannot open; timeLeft and
 * totalLength are seconds.
 */
data class ActiveTaskData(
    val id: String = "",
    val taskId: String = "",
    val taskType: ActiveTaskType? = null,
    val testCycleId: String = "",
    val title: String = "",
    val timeLeft: Int = 0,
    val totalLength: Int = 0,
    val testCycleData: TestCycleData? = null
) {
    val isTaskTypeSupported: Boolean get() = taskType != null

    fun isEmpty(): Boolean = taskId.isBlank()

    /** Where the active task card's button leads: the app's own screen of the task, else the task in the web app. */
    fun getIntentToNavigate(context: Context): Intent = when (taskType) {
        ActiveTaskType.ACCEPTED_TEST_INVITATION -> TestInvitationDetailsActivity.createIntent(
            context, taskId, testCycleId, title, TestCycleCategory.FUNCTIONAL
        )
        // A running test case opens at its step screen.
        ActiveTaskType.TEST_CASE_EXECUTION -> TestInvitationDetailsActivity.createIntent(
            context, taskId, testCycleId, title, TestCycleCategory.TEST_CASE
        ).putExtra("key_test_case_execution_id", id).putExtra("key_execution_resume", true)
        ActiveTaskType.BUG_REPORT_CONFIRMATION -> BugReportConfirmationActivity.createIntent(context, taskId, title)
        ActiveTaskType.BUG_REPRODUCTION -> BugReproductionDetailsActivity.createIntent(context, taskId, title)
        ActiveTaskType.CUSTOM_SINGLE_TASK -> CustomSingleTaskActivity.createIntent(context, taskId, title)
        ActiveTaskType.INTERNAL_BUG_FIX_CONFIRMATION, ActiveTaskType.EXTERNAL_BUG_FIX_CONFIRMATION ->
            BugFixConfirmationDetailsActivity.createIntent(context, taskId, title)
        null -> Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.go_to_web_link)))
    }
}
