package io.test.android.testcase.execution

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.test.android.R
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.submission.BugSubmissionActivity

/**
 * The test-case graph's bug report destination: opens the bug form for the failed step (args
 * key_test_cycle_id, key_test_case_step_id), or, when the step has known bugs (key_known_bugs), first
 * offers them beside a new bug; a known bug opens the reproduction form for the step. It hands the
 * submitted bug or reproduction back to the step's screen under key_bug_data, then goes back to it.
 */
class BugReportFragment : Fragment() {
    private val bugForm = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val bug = result.data?.let { IntentCompat.getParcelableExtra(it, BugSubmissionActivity.KEY_BUG_DATA, TestCaseShortBugData::class.java)
            ?: IntentCompat.getParcelableExtra(it, "key_short_bug_details", TestCaseShortBugData::class.java) }
        if (result.resultCode == Activity.RESULT_OK && bug != null) {
            findNavController().previousBackStackEntry?.savedStateHandle?.set("key_bug_data", bug)
        }
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val args = requireArguments()
            val cycleId = args.getString("key_test_cycle_id").orEmpty()
            val stepId = args.getString("key_test_case_step_id").orEmpty()
            val knownBugs = BundleCompat.getParcelableArrayList(args, "key_known_bugs", TestCaseShortBugData::class.java).orEmpty()
            val newBug = BugSubmissionActivity.createTestCaseIntent(requireContext(), cycleId, stepId)
            if (knownBugs.isEmpty()) return bugForm.launch(newBug)
            AlertDialog.Builder(requireContext()).setTitle(R.string.action_link_known_bug)
                .setItems((knownBugs.map { it.title } + getString(R.string.action_add_bug)).toTypedArray()) { _, which ->
                    bugForm.launch(knownBugs.getOrNull(which)?.let {
                        TestCaseExecutionSubmitReproductionActivity.buildIntent(requireContext(), it.id, cycleId, stepId, knownBug = true)
                    } ?: newBug)
                }
                .setOnCancelListener { findNavController().popBackStack() }
                .show()
        }
    }
}
