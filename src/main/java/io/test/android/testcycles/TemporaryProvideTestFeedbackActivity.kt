package io.test.android.feedback.test

import android.app.Activity
import android.content.Context
import android.content.Intent

// TEMPORARY: stands in for ProvideTestFeedbackActivity.kt (issue "Campaigns, feedback and deep-link destinations"); dropped at merge.
class ProvideTestFeedbackActivity : Activity() {
    companion object {
        fun createIntent(context: Context, testCycleId: String): Intent =
            Intent(context, ProvideTestFeedbackActivity::class.java).putExtra("key_test_cycle_id", testCycleId)
    }
}
