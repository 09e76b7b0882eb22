/*
 * Shows one course page built from the CoursePageData passed to newInstance. onInitialize reads
 * that argument, fills the page views once and wires click listeners to the view model. Adapter
 * callbacks go either to the view model or to the hosting activity, which is reached through
 * CoursePageCallback. observeViewModel then keeps the AI section, uploaded attachments, scrolling,
 * error dialogs and the course title in step with the view model for as long as the view exists.
 */
package io.test.android.courses

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner
import base.viewBinding
import coursepage.AiState
import coursepage.CoursePageCallback
import coursepage.CoursePageViewModel
import extensions.dpToPx
import extensions.getVectorDrawable
import extensions.loadHtmlAndKeepAutoThemeColor
import extensions.setupAdapter
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.SingleMimeType
import io.test.android.R
import io.test.android.data.model.AISuggestionsMetaData
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.CourseTaskVersionType
import io.test.android.data.model.RichTextData
import io.test.android.data.model.StepsSubItem
import io.test.android.databinding.FragmentTaskCoursePageBinding
import items.CourseItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.picker.FilePickerController

class CoursePageFragment : PermissionBaseFragment<CoursePageViewModel>(
    R.layout.fragment_task_course_page, CoursePageViewModel::class, ViewModelOwner.SELF), ResourcesAdapter.Listener, AttachmentsAdapter.Listener {

    companion object {
        /**
         * The argument key here must match the key read in onInitialize; otherwise the page falls
         * back to an empty CoursePageData().
         */
        fun newInstance(coursePageData: CoursePageData): CoursePageFragment {
            val fragment = CoursePageFragment()
            val arguments = Bundle()
            arguments.putParcelable("key_course_page_data", coursePageData)
            fragment.arguments = arguments
            return fragment
        }
    }

    private val binding by viewBinding(FragmentTaskCoursePageBinding::bind)
    /**
     * The lambda reads coursePageData when the view model is first accessed, so that access must
     * come after the argument is copied in onInitialize; there the first use is the
     * showSubmitButton read.
     */
    override val viewModel: CoursePageViewModel by viewModel { parametersOf(coursePageData) }
    /**
     * Set only when the attaching context implements CoursePageCallback; while it is null, every
     * host call below is a silent no-op.
     */
    private var host: CoursePageCallback? = null
    private var coursePageData = CoursePageData()
    private var videoPlayer: FilePickerController? = null

    private var resourcesAdapter: ResourcesAdapter? = null

    private var attachmentsAdapter: AttachmentsAdapter? = null

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        host = context as? CoursePageCallback
    }

    override fun onDetach() {
        host = null
        // The controller is disposed and cleared here, so later adapter callbacks that reach
        // videoPlayer do nothing.
        videoPlayer?.dispose()
        videoPlayer = null
        super.onDetach()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        coursePageData = arguments?.getParcelable<CoursePageData>("key_course_page_data") ?: CoursePageData()
        onSuggestions(coursePageData.aiSuggestionsMeta)

        // Any controller left from an earlier initialize is disposed before a new single-file
        // controller limited to video/mp4 replaces it.
        videoPlayer?.dispose()
        videoPlayer = FilePickerController(requireActivity(), this, SingleMimeType("video/mp4"), maxFiles = 1)

        binding.o.loadHtmlAndKeepAutoThemeColor(coursePageData.pageContent)
        binding.o.setBackgroundColor(Color.TRANSPARENT)
        // Blank page content hides the view, even though the HTML was still loaded above.
        binding.o.isVisible = coursePageData.pageContent.isNotBlank()

        binding.w.isVisible = coursePageData.courseTask.resources.isNotEmpty()
        resourcesAdapter = ResourcesAdapter(lifecycle, this)
        binding.w.setupAdapter(context, resourcesAdapter)
        resourcesAdapter?.setResources(coursePageData.courseTask.resources)

        binding.x.setTitle(R.string.label_steps_to_reproduce, RichTextData(tags = coursePageData.courseTask.stepsHtml))
        binding.x.isVisible = coursePageData.courseTask.stepsHtml.isNotEmpty()

        val notesAndTips = coursePageData.courseTask.notesAndTipsText
        binding.t.text = notesAndTips
        binding.t.isVisible = notesAndTips.isNotBlank()
        binding.s.isVisible = notesAndTips.isNotBlank()

        // Only the first rejection reason is bound, but the view stays visible whenever the list
        // has any entry.
        coursePageData.rejectionReason.firstOrNull()?.let(binding.v::bindRejectionReason)
        binding.v.isVisible = coursePageData.rejectionReason.isNotEmpty()

        // Both bug task types share the bug-report label, ATTACHMENT gets the screencast label,
        // and every other type falls through to the empty message.
        binding.submitLabel.setText(
            when (coursePageData.courseTask.taskVersionType) {
                CourseTaskVersionType.FUNCTIONAL_BUG,
                CourseTaskVersionType.VISUAL_CONTENT_BUG -> R.string.label_submit_a_bug_report
                CourseTaskVersionType.ATTACHMENT -> R.string.label_attach_a_screencast
                else -> R.string.empty_message
            }
        )
        binding.m.text = coursePageData.courseTask.attemptsText
        binding.m.isVisible = coursePageData.courseTask.attemptsText.isNotBlank()

        attachmentsAdapter = AttachmentsAdapter(this)
        binding.bugFields.adapter = attachmentsAdapter
        binding.bugFields.layoutManager = LinearLayoutManager(requireContext())
        binding.u.setOnClickListener { onThumbsUpClicked() }
        binding.r.setOnClickListener { onThumbsDownClicked() }
        binding.y.setOnClickListener { onReportClicked() }
        binding.y.isVisible = viewModel.showSubmitButton
        binding.y.background = context?.getVectorDrawable(R.drawable.bg_button_primary)
        // The button starts enabled, and bindAiState later sets it from showFeedbackGroup.
        binding.y.isEnabled = true
        binding.b.setOnClickListener { onPrimaryActionClicked() }
        binding.n.isGone = !viewModel.showBottomActions
        binding.d.setOnClickListener { onOptimizeClicked() }
    }

    override fun bindViewModel(viewModel: CoursePageViewModel) {
        observeViewModel(viewModel)
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun onImageClicked(imageUrl: String) {
        host?.onImageOpened(imageUrl)
    }

    override fun onAttachmentOpened(attachmentId: String) {
        videoPlayer?.removeFile(attachmentId)
    }

    /**
     * Passes true with the item and view, while hideSheet passes false with nulls through the same
     * host method.
     */
    override fun onItemClicked(view: View, item: CourseItem?) {
        host?.onAttachmentAction(true, item, view)
    }

    override fun onStepChecked(step: StepsSubItem, index: Int, isChecked: Boolean) {
        viewModel.toggleStep(step, index, isChecked)
    }

    override fun releasePlayer() {
        // Opens the picker on the current controller, which does nothing when the controller is
        // null.
        videoPlayer?.openPicker()
    }

    override fun onSubItemSelected(itemId: Int) {
        viewModel.selectSubItem(itemId)
    }

    override fun hideSheet() {
        host?.onAttachmentAction(false, null, null)
    }

    override fun onRangeChanged(start: Int, end: Int) {
        viewModel.setRange(start, end)
    }

    override fun onRetry() = viewModel.retry()

    override fun onFieldChanged(bugFieldType: BugFieldType, value: Any?, notify: Boolean) {
        viewModel.updateField(bugFieldType, value, notify)
    }

    /**
     * The summary, vote and attachments come from the emitted AiState, while the loading,
     * generating, feedback and optimize flags are read from the view model at bind time.
     */
    private fun bindAiState(it: AiState) {
        val showOptimize = viewModel.showOptimizeButton
        val isAiLoading = viewModel.isAiLoading
        val isGenerating = viewModel.isGenerating
        val showFeedbackGroup = viewModel.showFeedbackGroup

        binding.l.showAiSummary(it.summary)
        binding.l.isGone = it.summary.isBlank()
        binding.h.isVisible = isAiLoading
        binding.p.isVisible = isGenerating
        binding.e.isVisible = isAiLoading
        binding.i.isVisible = isAiLoading
        // The vote has three states: true selects u, false selects r, and null selects neither.
        binding.u.isSelected = it.feedback == true
        binding.r.isSelected = it.feedback == false
        binding.f.isVisible = showFeedbackGroup
        binding.y.isEnabled = showFeedbackGroup
        attachmentsAdapter?.setAttachments(it.attachments)
        binding.d.isVisible = showOptimize
        binding.c.isVisible = showOptimize
    }

    /**
     * Negative indexes are ignored. If no view is laid out at that position, location stays (0, 0)
     * and the scroll becomes (0, -padding).
     */
    private fun scrollToItem(index: Int) {
        if (index >= 0) {
            val padding = binding.scrollView.context.dpToPx(100)
            val location = intArrayOf(0, 0)
            val itemView = binding.bugFields.layoutManager?.findViewByPosition(index)
            itemView?.getLocationOnScreen(location)
            // Posting defers the scroll to the scroll view's message queue, after the position was
            // measured.
            binding.scrollView.post {
                scrollBy(location, padding)
            }
        }
    }

    private fun scrollBy(location: IntArray, padding: Int) {
        // Example: an item at screen y 900 with a 300 px padding, which is 100 dp at density 3,
        // scrolls vertically by 600.
        binding.scrollView.smoothScrollBy(location[0], location[1] - padding)
    }

    private fun onSuggestions(data: AISuggestionsMetaData) {
        binding.j.isVisible = data.isNotEmpty
        // The listener captures this data, so the card always shows the suggestions passed in at
        // initialize.
        binding.k.setOnClickListener {
            showSuggestionsCard(data)
        }
        binding.c.text = data.suggestionsNote
    }

    private fun showSuggestionsCard(it: AISuggestionsMetaData) {
        showContentDialog(it.suggestionsCardTitle, it.suggestionsCardContent)
    }

    private fun onThumbsUpClicked() {
        // Clicking an already selected thumb sends null to clear the vote. Otherwise it sends
        // true, which also replaces an earlier false once the new state rebinds.
        viewModel.setSuggestionVote(if (binding.u.isSelected) null else true)
    }

    private fun onThumbsDownClicked() {
        viewModel.setSuggestionVote(if (binding.r.isSelected) null else false)
    }

    private fun onReportClicked() {
        viewModel.reportBug()
    }

    private fun onPrimaryActionClicked() {
        viewModel.reportBug()
    }

    private fun onOptimizeClicked() {
        viewModel.optimize()
    }

    private fun onCourseTitleUpdated(title: String) {
        // A blank title never reaches the host.
        if (title.isNotBlank()) {
            host?.onCourseTitleChanged(title)
        }
    }

    private fun observeViewModel(viewModel: CoursePageViewModel) {
        // repeatOnLifecycle stops collecting when the view drops below STARTED and restarts when
        // it returns. collectLatest cancels a bind still running when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.aiFlow.collectLatest {
                    // States for which isRefreshNeeded() is false leave the views untouched.
                    if (it.isRefreshNeeded()) {
                        bindAiState(it)
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // videoPlayer is read each time collection restarts; if it is null then, no
                // uploads are forwarded.
                videoPlayer?.uploadedFilesFlow?.collectLatest {
                    // Each uploaded file list is stored as the attachments field with notify set
                    // to true.
                    viewModel.updateField(BugFieldType.BUG_FIELD_ATTACHMENTS, it, true)
                }
            }
        }

        // These LiveData observers are tied to the view lifecycle, so they detach when the view is
        // destroyed.
        viewModel.scrollEvent.observe(viewLifecycleOwner) {
            scrollToItem(it)
        }

        viewModel.errorEvent.observe(viewLifecycleOwner) {
            showErrorDialog(it)
        }

        viewModel.courseTitleEvent.observe(viewLifecycleOwner) {
            onCourseTitleUpdated(it)
        }
    }

    // A blank message means the prompt input was invalid; anything else is a backend error text.
    private fun showErrorDialog(errorMessage: String) {
        val text = errorMessage.takeIf { it.isNotBlank() } ?: getString(R.string.dialog_message_course_bug_ai_prompt_input_invalid)
        // The title follows the same blank check as the text, so a blank message shows the
        // invalid-input title and text, and any other message shows the backend-issue title with
        // that message.
        val title = getString(
            if (errorMessage.isBlank()) R.string.dialog_title_ai_prompt_input_invalid
            else R.string.title_backend_issue
        )
        showContentDialog(title, text)
    }
}
