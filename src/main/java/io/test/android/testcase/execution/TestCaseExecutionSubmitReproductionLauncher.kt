// TEMPORARY: a stand-in holding only the intent builder of TestCaseExecutionSubmitReproductionActivity,
// whose screen is not in the build yet (README). Drop it when the real activity comes in.
package io.test.android.testcase.execution

import android.content.Context
import android.content.Intent

class TestCaseExecutionSubmitReproductionActivity : androidx.appcompat.app.AppCompatActivity() {
    companion object {
        fun buildIntent(
            context: Context,
            itemTypeId: String,
            testCycleId: String,
            testCaseStepId: String?,
            showDetails: Boolean = false,
            knownBug: Boolean = false,
        ): Intent = Intent(context, TestCaseExecutionSubmitReproductionActivity::class.java)
            .putExtra("key_item_type_id", itemTypeId).putExtra("key_test_cycle_id", testCycleId)
            .putExtra("key_test_case_step_id", testCaseStepId).putExtra("key_show_details", showDetails)
            .putExtra("key_known_bug", knownBug)
    }
}
