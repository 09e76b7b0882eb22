/*
 * Shows one test case step during execution and collects the tester's result for it. The
 * "step_data" argument becomes the view model's parameter, and the view model drives the screen
 * through its stepData, stepExecution and loadingState observers. The tester picks a status,
 * answers the question, attaches files and manages reported bugs, and each change goes to the
 * parent fragment through ExecutionListener. The selected state of the three status buttons is
 * what readStatus and checkStepInputs read back at submit time. Attachments go through a
 * FilePickerController that exists from onInitialize until onDetach.
 */
package io.test.android.testcase.execution

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner as ViewModelOwnerType
import base.viewBinding
import app.execution.ui.TestCaseStepViewModel
import app.picker.FilePickerController
import utils.DisplayUtils
import utils.setupRecyclerView as setupSimple
import io.test.android.R
import io.test.android.common.view.AttachmentListContainerView
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ExecuteTestCaseStepData
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.data.model.TestCaseStepExecutionData
import io.test.android.data.model.TestCaseStepExecutionStatus
import io.test.android.data.model.TestCaseStepWithExecutionData
import io.test.android.databinding.TestCaseExecutionStepFragmentBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Implements the attachment-list and bug-list callbacks itself, so user actions in those views
 * come back to this fragment.
 */
class TestCaseExecutionStepFragment :
    PermissionBaseFragment<TestCaseStepViewModel>(
        R.layout.test_case_execution_step_fragment,
        TestCaseStepViewModel::class,
        ViewModelOwnerType.PARENT_FRAGMENT,
    ),
    AttachmentListContainerView.Listener, BugsAdapter.Listener {

    private val binding by viewBinding(TestCaseExecutionStepFragmentBinding::bind)

    /**
     * Set in onAttach only when the parent fragment implements ExecutionListener; otherwise it
     * stays null and every listener call in this class is skipped.
     */
    private var listener: ExecutionListener? = null

    /**
     * Created in onInitialize and disposed in onDetach; any earlier instance is disposed before it
     * is replaced, so only one controller is live at a time.
     */
    private var attachmentsHelper: FilePickerController? = null
    /**
     * Koin builds the view model with stepData as its only parameter, so the first read of
     * viewModel also reads the fragment arguments.
     */
    override val viewModel: TestCaseStepViewModel by viewModel {
        createParams(this)
    }
    /**
     * Read from the arguments on first use, not in createParams, which a retained view model skips.
     * A missing "step_data" argument gives an empty TestCaseStepWithExecutionData instead of failing.
     */
    private val stepData: TestCaseStepWithExecutionData by lazy {
        arguments?.getParcelable("step_data") ?: TestCaseStepWithExecutionData()
    }

    /**
     * Held on the fragment rather than the view, so the same adapter is reattached when the view
     * is recreated; validateError uses its itemCount as the number of reported bugs.
     */
    private val bugsAdapter = BugsAdapter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null when there is no parent fragment or the parent does not
        // implement the interface.
        listener = parentFragment as? ExecutionListener
    }

    override fun onDetach() {
        listener = null
        attachmentsHelper?.dispose()
        attachmentsHelper = null
        super.onDetach()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        // If onInitialize runs again while the fragment stays attached, the old controller is
        // disposed before the new one replaces it.
        attachmentsHelper?.dispose()
        attachmentsHelper = FilePickerController(
            requireActivity(),
            this,
            fileUploadOrigin = "test_case_step"
        )
        val minSize = DisplayUtils.dpToPx(requireContext(), 100)
        binding.testerResponse.testerResponseContainer.setMinHeight(minSize)
        binding.statusActions.line.isVisible = false
        binding.statusActions.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Each status button updates the view model first and then notifies the parent; the
        // button's selected state is not set here, only by showPassed, showFailed or showBlocked
        // when stepExecution emits.
        binding.statusActions.actionPassBtn.setOnClickListener {
            val status = TestCaseStepExecutionStatus.PASSED
            viewModel.updateStatus(status)
            listener?.onStatusChanged(status)
        }
        binding.statusActions.actionFailBtn.setOnClickListener {
            val status = TestCaseStepExecutionStatus.FAILED
            viewModel.updateStatus(status)
            listener?.onStatusChanged(status)
        }
        binding.statusActions.actionCanNotTestBtn.setOnClickListener {
            val status = TestCaseStepExecutionStatus.CAN_NOT_TEST
            viewModel.updateStatus(status)
            listener?.onStatusChanged(status)
        }
        binding.reportedBugs.reportedBugRv.setupSimple(context, bugsAdapter)
        binding.reportedBugs.addBugBtn.setOnClickListener {
            addBugClicked()
        }
        binding.testerResponse.attachments.setOnItemActionListener(this)
    }

    override fun bindViewModel(viewModel: TestCaseStepViewModel) {
        // Collection runs only while the fragment's view is at least STARTED and restarts on each
        // return to STARTED. If attachmentsHelper is null at that moment, nothing is collected for
        // that start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops an unfinished setItems for an older list when a newer list
                // arrives; each emission replaces the whole attachment list.
                attachmentsHelper?.uploadedFilesFlow?.collectLatest { files ->
                    binding.testerResponse.attachments.setItems(files)
                }
            }
        }

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and added again by the next bindViewModel.
        viewModel.stepData.observe(viewLifecycleOwner, ::handleStepData)
        viewModel.stepExecution.observe(viewLifecycleOwner, ::handleExecutionData)
        viewModel.loadingState.observe(viewLifecycleOwner, ::handleLoadingChange)
    }

    private fun createParams(fragment: TestCaseExecutionStepFragment): ParametersHolder = parametersOf(fragment.stepData)

    private fun handleStepData(data: TestCaseStepWithExecutionData) {
        bindStep(data)
    }

    private fun handleExecutionData(data: TestCaseStepExecutionData?) {
        // A null execution leaves the status, answer, attachments and bugs exactly as they were.
        data?.let(::bindExecution)
    }

    private fun handleLoadingChange(loading: Boolean) {
        listener?.onStepLoadingChanged(loading)
    }

    private fun bindStep(data: TestCaseStepWithExecutionData) {
        binding.statusIconIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), data.getIcon))
        binding.stepTitleTv.text = if (data.isPreCondition()) {
            data.getDisplayTitle()
        } else {
            getString(R.string.label_current_step, data.position.toString(), data.getStepCountText())
        }
        binding.statusActions.root.isVisible = data.isPreCondition().not()
        binding.statusActions.titleTv.setText(R.string.title_step_expected)
        binding.descriptionTv.text = data.description
        // A null or blank question hides both the answer field and the question text, and
        // validateResponse then never asks for an answer.
        val isEmptyQuestion = data.testerQuestion.isNullOrBlank()
        binding.testerResponse.customerQuestionTv.text = data.testerQuestion
        binding.testerResponse.testerResponseContainer.isVisible = isEmptyQuestion.not()
        binding.testerResponse.customerQuestionTv.isVisible = isEmptyQuestion.not()
        // Uses the same needAttachment flag that validateAttachments checks at submit time.
        binding.testerResponse.attachments.isVisible = data.needAttachment
    }
    private fun bindExecution(data: TestCaseStepExecutionData) {
        // Reads the parent test case execution from stepData, not from data.
        binding.statusActions.actionCanNotTestBtn.isVisible = stepData.testCaseExecution.hasFailedStep
        attachmentsHelper?.setUploadedFiles(data.uploadedAttachmentFiles)
        binding.testerResponse.testerResponseContainer.setText(data.testerAnswer)
        // The three flags are checked one after another: if more than one were true, the last one
        // run wins (blocked over failed over passed); if none is true, the previous selection
        // stays.
        if (data.isPassedStatus) {
            showPassed()
        }
        if (data.isFailedStatus) {
            showFailed()
        }
        if (data.isBlockedStatus) {
            showBlocked()
        }
        // Replaces the whole bug list; validateError counts whatever was submitted last.
        bugsAdapter.submitList(data.bugs)
    }

    /**
     * Blocked selects only can-not-test and hides both the answer section and the bugs section.
     */
    private fun showBlocked() {
        binding.statusIconIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross_circle_filled))
        setErrorVisible(false)
        binding.statusActions.actionPassBtn.isSelected = false
        binding.statusActions.actionFailBtn.isSelected = false
        binding.statusActions.actionCanNotTestBtn.isSelected = true
        binding.testerResponse.root.isVisible = false
        binding.reportedBugs.root.isVisible = false
    }

    /**
     * Failed selects only the fail button and shows the bugs section instead of the answer
     * section.
     */
    private fun showFailed() {
        binding.statusIconIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cross_circle_filled))
        setErrorVisible(false)
        binding.statusActions.actionPassBtn.isSelected = false
        binding.statusActions.actionFailBtn.isSelected = true
        binding.statusActions.actionCanNotTestBtn.isSelected = false
        binding.testerResponse.root.isVisible = false
        binding.reportedBugs.root.isVisible = true
    }

    /**
     * Passed selects only the pass button and shows the answer section while hiding the bugs
     * section.
     */
    private fun showPassed() {
        binding.statusIconIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_circle_filled))
        setErrorVisible(false)
        binding.statusActions.actionPassBtn.isSelected = true
        binding.statusActions.actionFailBtn.isSelected = false
        binding.statusActions.actionCanNotTestBtn.isSelected = false

        binding.testerResponse.root.isVisible = true
        binding.reportedBugs.root.isVisible = false
    }

    private fun setErrorVisible(visible: Boolean) {
        binding.statusActions.errorTv.isVisible = visible
    }

    /**
     * Returns true when the step requires an attachment and none is present, so true means a
     * problem; it also switches the attachment error on or off to match.
     */
    private fun validateAttachments(): Boolean {
        return if (stepData.needAttachment && binding.testerResponse.attachments.getAttachments().isEmpty()) {
            binding.testerResponse.attachments.showAttachmentsError(true)
            true
        } else {
            binding.testerResponse.attachments.showAttachmentsError(false)
            false
        }
    }

    /**
     * Opposite sense to the other two validators: true means at least one bug is listed and the
     * bugs error is hidden; an empty list shows the error and returns false.
     */
    private fun validateError():Boolean {
        return if (bugsAdapter.itemCount > 0) {
            binding.reportedBugs.error.isVisible = false
            true
        } else {
            binding.reportedBugs.error.isVisible = true
            false
        }
    }

    /**
     * True when the step has a question but the answer field is blank, for example a non-empty
     * question with an answer of only spaces.
     */
    private fun validateResponse(): Boolean {
        return if (!stepData.testerQuestion.isNullOrBlank() && binding.testerResponse.testerResponseContainer.text.isNullOrBlank()) {
            binding.testerResponse.testerResponseContainer.showError(true)
            true
        } else {
            binding.testerResponse.testerResponseContainer.showError(false)
            false
        }
    }

    /**
     * Checks pass, then fail, then can-not-test; the first selected button decides, and none
     * selected gives NONE.
     */
    private fun readStatus(): TestCaseStepExecutionStatus {
        val isPassed = binding.statusActions.actionPassBtn.isSelected
        val isFailed = binding.statusActions.actionFailBtn.isSelected
        val isCantTest = binding.statusActions.actionCanNotTestBtn.isSelected
        return when {
            isPassed -> TestCaseStepExecutionStatus.PASSED
            isFailed -> TestCaseStepExecutionStatus.FAILED
            isCantTest -> TestCaseStepExecutionStatus.CAN_NOT_TEST
            else -> TestCaseStepExecutionStatus.NONE
        }
    }

    /**
     * The bug is deleted only from the dialog's positive callback; cancelling leaves it in place.
     */
    private fun confirmDeleteBug(bugId: String) {
        showContentDialogFromResources(
            titleResId = R.string.delete_bug_dialog_title,
            messageResId = R.string.message_delete_test_case_step_bug,
            positiveResId = R.string.delete_bug,
            negativeResId = R.string.action_cancel,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = {
                deleteBug(bugId)
            }
        )
    }

    private fun deleteBug(bugId: String) {
        viewModel.deleteBug(bugId)
    }

    private fun confirmDeleteReproduction(bugId: String, reproductionId: String) {
        showContentDialogFromResources(
            titleResId = R.string.label_delete_bug_reproduction,
            messageResId = R.string.message_delete_bug_reproduction,
            positiveResId = R.string.action_delete_bug_reproduction,
            negativeResId =  R.string.action_cancel,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = {
                deleteReproduction(bugId, reproductionId)
            }
        )
    }

    private fun deleteReproduction(bugId: String, reproductionId: String) {
        viewModel.deleteReproduction(bugId, reproductionId)
    }

    // Returns true when the step inputs are incomplete
    private fun checkStepInputs(): Boolean {
        // Both validators run before they are combined, so both error indicators update; with a
        // blank answer and a missing required attachment, both errors show and the result is true.
        return if (binding.statusActions.actionPassBtn.isSelected) {
            val responseValid = validateResponse()
            val attachmentValid = validateAttachments()
            responseValid.or(attachmentValid)
        }
        else if (binding.statusActions.actionFailBtn.isSelected) {
            // A failed step needs at least one reported bug; an empty list makes this true and
            // blocks the submit.
            validateError().not()
        }
        else if (binding.statusActions.actionCanNotTestBtn.isSelected) {
            // Can-not-test needs no further input.
            false
        }
        else {
            // With no status selected, the status error is shown and the submit is blocked.
            setErrorVisible(true)
            true
        }
    }

    /**
     * The ids come from the stepData argument, while the answer, status and attachments are read
     * from the views at submit time.
     */
    private fun buildExecuteData(): ExecuteTestCaseStepData {
        return ExecuteTestCaseStepData(
            stepId = stepData.stepId,
            stepExecutionId = stepData.stepExecution.id,
            testCaseExecutionId = stepData.testCaseExecution.id,
            testerResponse = binding.testerResponse.testerResponseContainer.text,
            stepStatus = readStatus(),
            attachments = binding.testerResponse.attachments.getAttachments()
        )
    }
    /**
     * Called by the parent; when the inputs are incomplete, the only effect is the error
     * indicators that the validators set.
     */
    fun submitStep() {
        val invalid = checkStepInputs()
        if (invalid.not()) {
            listener?.onSubmitStep(buildExecuteData())
        }
    }
    /**
     * For a bug deleted elsewhere: it goes straight to viewModel.removeBugLocally with no
     * confirmation dialog, unlike deleteBug.
     */
    fun onBugDeleted(deletedBugId: String) {
        viewModel.removeBugLocally(deletedBugId)
    }

    /**
     * The answer comes from the view model's hasPendingBugs, not from the attachment controller.
     */
    fun hasPendingUploads(): Boolean {
        return viewModel.hasPendingBugs()
    }

    fun submitReportedBug(reportedBug: TestCaseShortBugData) {
        viewModel.addBug(reportedBug)
    }

    companion object {
        fun newInstance(stepData: TestCaseStepWithExecutionData): TestCaseExecutionStepFragment {
            return TestCaseExecutionStepFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one stepData reads.
                    putParcelable("step_data", stepData)
                }
            }
        }
    }

    /**
     * BUG asks to delete the whole bug, BUG_REPRODUCTION asks to delete one reproduction of it,
     * and NONE does nothing.
     */
    override fun onBugAction(bugId: String, reproductionId: String, type: TestCaseBugType) {
        when(type) {
            TestCaseBugType.BUG -> confirmDeleteBug(bugId)
            TestCaseBugType.BUG_REPRODUCTION -> confirmDeleteReproduction(bugId, reproductionId)
            TestCaseBugType.NONE -> Unit
        }
    }

    /**
     * Taps on a bug item go to the parent; nothing is handled here.
     */
    override fun onItemAction(itemId: String, type: TestCaseBugType) {
        listener?.onBugClicked(itemId, type)
    }

    /**
     * Does nothing when no controller exists, which is the case before onInitialize and after
     * onDetach.
     */
    override fun onAttachmentRemoved(attachmentId: String) {
        attachmentsHelper?.removeFile(attachmentId)
    }

    override fun onAttachmentsChanged() = Unit

    /**
     * Handled by the controller; a tap before onInitialize or after onDetach is ignored.
     */
    override fun onAddAttachmentClicked() {
        attachmentsHelper?.requestAndOpenPicker()
    }

    private fun addBugClicked() {
        listener?.onAddBug()
    }

    /**
     * Implemented by the parent fragment, which onAttach looks up.
     */
    interface ExecutionListener {
        fun onStatusChanged(status: TestCaseStepExecutionStatus)
        fun onStepLoadingChanged(loading: Boolean)
        fun onSubmitStep(data: ExecuteTestCaseStepData)
        fun onBugClicked(itemId: String, type: TestCaseBugType)
        fun onAddBug()
    }
}
