/*
 * Shows a BugData from the fragment arguments as a dialog; newInstance writes the bug into the
 * arguments and onCreateView reads it back.
 */
package io.test.android.testcycles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import io.test.android.data.model.BugData
import io.test.android.databinding.DialogBugDetailsBinding

/** The details of a reported bug: title, severity, URL, steps and results. */
class BugDetailsDialog : DialogFragment() {

    companion object {
        /**
         * The bug goes into the arguments bundle, which the fragment keeps when it is recreated.
         */
        fun newInstance(bug: BugData) = BugDetailsDialog().apply {
            arguments = Bundle().apply { putParcelable("key_bug_data", bug) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogBugDetailsBinding.inflate(inflater, container, false)
        // A bundle without the bug shows an empty BugData instead.
        val bug = BundleCompat.getParcelable(requireArguments(), "key_bug_data", BugData::class.java) ?: BugData()
        with(binding) {
            titleTv.text = bug.title
            severityTv.text = bug.severity
            urlTv.text = bug.location
            // Steps are numbered from one, one per line: steps "Open app" and "Tap login" become
            // "1. Open app" and "2. Tap login" on separate lines.
            stepsTv.text = bug.steps.mapIndexed { index, step -> "${index + 1}. $step" }.joinToString("\n")
            actualResultTv.text = bug.actualResult
            expectedResultTv.text = bug.expectedResult
            closeBtn.setOnClickListener { dismiss() }
        }
        return binding.root
    }
}
