/*
 * Builds a course overview from the CourseSummaryData passed in its arguments. It fills in the
 * course status and description, adds one text row per page, and offers a continue button. That
 * button hands the course id and current page id to the hosting activity through CourseCallbacks.
 * The fragment shares CoursesViewModel with the course screen.
 */
package io.test.android.courses

import academy.CourseCallbacks
import academy.CoursesViewModel
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isVisible
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import io.test.android.R
import io.test.android.data.model.CourseSummaryData
import io.test.android.databinding.FragmentCourseSummaryBinding

/**
 * A course's overview: its status, description and pages (done ones checked), and a button that
 * goes on at the course's current page while it has one.
 */
class CourseSummaryFragment : PermissionBaseFragment<CoursesViewModel>(
    R.layout.fragment_course_summary, CoursesViewModel::class
) {
    private val binding by viewBinding(FragmentCourseSummaryBinding::bind)

    override fun onInitialize(savedInstanceState: Bundle?) {
        // Missing arguments fall back to an empty CourseSummaryData, which leaves the text blank
        // and hides the button.
        val summary = arguments?.getParcelable(KEY_COURSE_SUMMARY_DATA) ?: CourseSummaryData()
        val course = summary.course
        binding.courseStatusTv.text = course.courseStatus
        binding.courseDescriptionTv.text = course.courseDescription
        binding.courseDescriptionTv.isVisible = course.courseDescription.isNotBlank()
        // Each page becomes a plain text row, formatted with its title as either done or to do, in
        // the list's order.
        summary.pages.forEach { page ->
            binding.pagesContainer.addView(TextView(requireContext()).apply {
                text = getString(if (page.isCompleted) R.string.label_page_done else R.string.label_page_to_do, page.title)
            })
        }
        // The button appears only when there is a page to resume. The tap does nothing if the host
        // activity does not implement CourseCallbacks.
        binding.continueButton.isVisible = course.currentPageId.isNotBlank()
        binding.continueButton.setOnClickListener {
            (activity as? CourseCallbacks)?.onCoursePageSelected(summary.courseId, course.currentPageId)
        }
    }

    companion object {
        private const val KEY_COURSE_SUMMARY_DATA = "key_course_summary_data"

        /**
         * The summary travels as a Parcelable in the arguments, which onInitialize reads back.
         */
        fun create(summary: CourseSummaryData) = CourseSummaryFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_COURSE_SUMMARY_DATA, summary) }
        }
    }
}
