package io.test.android.submission

import android.app.Activity
import android.content.Context
import android.content.Intent

// TEMPORARY: stands in for the bug form written under issue "Bugs"; dropped at merge.
class BugSubmissionActivity : Activity() {
    companion object {
        fun createIntent(context: Context, testCycleId: String): Intent =
            Intent(context, BugSubmissionActivity::class.java).putExtra("key_test_cycle_id", testCycleId)
    }
}
