package io.test.android.testcase.execution

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.submission.BugSubmissionActivity

/**
 * The test-case graph's bug report destination: opens the bug form for the failed step (args
 * key_test_cycle_id, key_test_case_step_id) and hands the submitted bug back to the step's screen
 * under key_bug_data, then goes back to it.
 */
class BugReportFragment : Fragment() {
    private val bugForm = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val bug = result.data?.let { IntentCompat.getParcelableExtra(it, BugSubmissionActivity.KEY_BUG_DATA, TestCaseShortBugData::class.java) }
        if (result.resultCode == Activity.RESULT_OK && bug != null) {
            findNavController().previousBackStackEntry?.savedStateHandle?.set("key_bug_data", bug)
        }
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val args = requireArguments()
            bugForm.launch(BugSubmissionActivity.createTestCaseIntent(requireContext(),
                args.getString("key_test_cycle_id").orEmpty(), args.getString("key_test_case_step_id").orEmpty()))
        }
    }
}
