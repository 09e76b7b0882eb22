/*
 * Runs one user story execution: the tester picks passed, failed or blocked, writes a description,
 * attaches files, selects devices, optionally links a bug, and submits it all through the view
 * model. Factory.create packs the arguments, and onInitialize reads them back before wiring every
 * view. Attachments travel in a loop: container actions go to the FilePickerController, and its
 * uploadedFilesFlow pushes the resulting list back into the container. The view model's remaining
 * time drives the session timer, and two one-shot flags make the warning and the expiry dialog
 * appear at most once per instance.
 */
package app.ui.testing

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialogs.BaseViewModel
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import devices.DeviceAdapter
import io.test.android.R
import io.test.android.api.request.SubmitUserStoryRequest
import io.test.android.api.request.UserStoryVersionExecution
import io.test.android.api.response.DeviceRequirementsInfo
import io.test.android.data.model.BrowserItem
import io.test.android.data.model.BugData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.DeviceData
import io.test.android.data.model.DeviceItem
import io.test.android.data.model.RemainingTime
import io.test.android.data.model.UserStoryDetailsData
import io.test.android.databinding.FragmentUserStoryExecutionBinding
import io.test.android.submission.AttachmentsListContainer
import io.test.android.testcycles.UserStoryTestingDetailsActivity
import io.test.android.views.TextInputContainer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.picker.FilePickerController
import session.UserStoryExecutionViewModel
import utils.hideKeyboard
import utils.resolveResourceId
import utils.setupRecyclerView

/**
 * Implements AttachmentsListContainer.Listener so the container's add and remove actions reach
 * executionController instead of changing the list itself.
 */
class UserStoryExecutionFragment : PermissionBaseFragment<UserStoryExecutionViewModel>(
    R.layout.fragment_user_story_execution,
    UserStoryExecutionViewModel::class
), AttachmentsListContainer.Listener {

    private val bindingDelegate = viewBinding(FragmentUserStoryExecutionBinding::bind)
    private val binding by bindingDelegate

    /**
     * Starts as an empty instance and is replaced in extractArguments, so later reads such as
     * executionId never need a null check.
     */
    private var userStoryDetails = UserStoryDetailsData()
    /**
     * Set by showLinkedBug and cleared by the remove button; resolveBugId sends it only when the
     * status is not passed.
     */
    private var selectedBugId: String? = null
    /**
     * Exists only between createAttachmentsPicker and onDetach; while it is null, the attachment
     * callbacks and the flow collection do nothing.
     */
    private var executionController: FilePickerController? = null
    private var testFeatureId: String? = null
    private var testLanguage: String? = null
    /**
     * Both flags only ever go from false to true, so repeated remainingTime emissions cannot show
     * the warning or the expiry dialog twice.
     */
    private var sessionWarningShown = false
    private var expiryDialogShown = false
    /**
     * Owns the device selection; hideDeviceError, validation and buildSubmitRequest all read its
     * selectedDevices.
     */
    private val deviceAdapter = DeviceAdapter()

    /**
     * extractArguments must run first, because bindUserStoryDetails and the language disclaimer
     * read the fields it fills.
     */
    override fun onInitialize(savedInstanceState: Bundle?) {
        extractArguments()
        createAttachmentsPicker()
        setupPassedButton()
        setupFailedButton()
        setupBlockedButton()
        setupLinkedBugContainer()
        setupLinkBugButton()
        setupActionButtons()
        setupSubmitButton()
        bindUserStoryDetails()
        setupDescriptionField()
        setupTouchDismiss()

        binding.reportForm.attachmentsSection.attachmentsInfoBtn.setOnClickListener { showAttachmentsInfo() }

        // The text is formatted even when testLanguage is null; the next line hides the disclaimer
        // in that case, as well as when it is blank.
        binding.languageDisclaimer.disclaimerText.text =
            getString(R.string.user_story_testing_language_disclaimer, testLanguage)
        binding.languageDisclaimer.root.isVisible = !testLanguage.isNullOrBlank()

        binding.reportForm.attachmentsSection.attachmentsContainer.setItemActionListener(this)

        binding.sessionTimer.sessionTitle.text = getString(R.string.user_story_session_title)
        viewModel.trackScreen("screen_user_story_execution")
    }

    /**
     * Disposes the picker before the base class detaches, and nulling the field turns later
     * listener calls into no-ops.
     */
    override fun onDetach() {
        executionController?.dispose()
        executionController = null
        super.onDetach()
    }

    override fun bindViewModel(vm: UserStoryExecutionViewModel) {
        observeViewModel(vm)
    }

    /**
     * Only opens the picker; the new list arrives back through uploadedFilesFlow rather than from
     * this callback.
     */
    override fun onAttachmentsChanged() {
        executionController?.requestAndOpenPicker()
    }

    override fun onAttachmentRemoved(attachmentId: String) {
        executionController?.removeFile(attachmentId)
    }

    private fun showAttachmentsInfo() = showContentDialogFromResources(
        titleResId = R.string.title_attachments_info,
        messageResId = R.string.message_attachments_info
    )

    /**
     * A missing details argument falls back to an empty UserStoryDetailsData, while the feature id
     * and language simply stay null.
     */
    private fun extractArguments() {
        userStoryDetails = arguments?.getParcelable<UserStoryDetailsData>("key_user_story_details")
            ?: UserStoryDetailsData()
        testFeatureId = arguments?.getString("key_test_feature_id")
        testLanguage = arguments?.getString("key_test_language")
    }

    /**
     * Disposes any existing controller before replacing it, so calling onInitialize again does not
     * leave an old picker alive.
     */
    private fun createAttachmentsPicker() {
        executionController?.dispose()
        executionController = FilePickerController(requireActivity(), this)
    }

    /**
     * The flow collection restarts each time the view lifecycle reaches STARTED and stops below
     * it, and collectLatest drops an unfinished update when a newer list arrives. The controller
     * is read only when the block starts, so a null controller means nothing is collected until
     * the next restart. The LiveData observers below use the fragment itself as owner, not
     * viewLifecycleOwner.
     */
    protected fun observeViewModel(viewModel: UserStoryExecutionViewModel) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle
                .repeatOnLifecycle(Lifecycle.State.STARTED) {
                    executionController
                        ?.uploadedFilesFlow
                        ?.collectLatest { attachments ->
                            binding.reportForm.attachmentsSection.attachmentsContainer.setItems(attachments)
                        }
                }
        }
        viewModel.remainingTime.observe(this) { updateRemainingTime(it) }
        viewModel.leavePageMessage.observe(this) {
            // Any non-blank leave or cancel message sends a back press; a null value fails the
            // non-null assertion.
            if (it!!.isNotBlank()) activity?.onBackPressed()
        }
        viewModel.cancelMessage.observe(this) {
            if (it!!.isNotBlank()) activity?.onBackPressed()
        }
    }

    /**
     * Missing values reach the view model as 0; for example, a null timeLeft with totalLength 600
     * is sent as setTimeLeft(0, 600).
     */
    private fun updateTimeLeft(timeLeft: Int?, totalLength: Int?) {
        viewModel.setTimeLeft(timeLeft ?: 0, totalLength ?: 0)
    }

    /**
     * The warning and expiry checks run before the progress and text are updated, so both are
     * evaluated on every emission.
     */
    private fun updateRemainingTime(time: RemainingTime?) {
        time ?: return
        showSessionWarning(time.shouldWarn)
        showSessionExpiredDialog(time.isFinished)
        binding.sessionTimer.timeProgress.progress = time.progress
        binding.sessionTimer.timeText.text = time.formattedTime
    }

    /**
     * The first emission with shouldWarn true shows the activity's message, turns the timer red
     * and sets the flag; later true emissions return at the guard.
     */
    private fun showSessionWarning(shouldWarn: Boolean) {
        if (!shouldWarn || sessionWarningShown) return
        (activity as? UserStoryTestingDetailsActivity)?.showText(R.string.user_story_active_session_warning)
        tintWarningRed()
        sessionWarningShown = true
    }

    /**
     * Leaving through the dialog's positive button finishes the whole activity, not just this
     * fragment.
     */
    private fun showSessionExpiredDialog(isFinished: Boolean) {
        if (!isFinished || expiryDialogShown) return
        showContentDialogFromResources(
            titleResId = R.string.user_story_active_expire_message_title,
            messageResId = R.string.user_story_active_expire_message_body,
            positiveResId = R.string.action_leave_page,
            dialogType = ContentDialogType.WARNING,
            positiveCallback = { finishActivity() }
        )
        expiryDialogShown = true
    }

    private fun tintWarningRed() {
        binding.sessionTimer.timeProgress.progressTintList = ColorStateList.valueOf(Color.RED)
        binding.sessionTimer.timeText.setTextColor(Color.RED)
        binding.sessionTimer.sessionTitle.setTextColor(Color.RED)
    }

    private fun bindUserStoryDetails() {
        binding.header.headerIcon.setImageResource(R.drawable.ic_user_story_default)
        binding.header.headerTitle.text = userStoryDetails.title

        bindDeviceRequirements(userStoryDetails.deviceRequirement)
        updateTimeLeft(userStoryDetails.timeLeft, userStoryDetails.totalLength)
    }

    /**
     * A null requirement leaves the adapter without items. Each selection change re-checks the
     * device error, so it disappears as soon as one device is selected.
     */
    private fun bindDeviceRequirements(data: DeviceRequirementsInfo?) {
        data ?: return
        val items = data.deviceConfigs.map { DeviceData(it) }
        deviceAdapter.setItems(items)
        binding.reportForm.devicesSection.bugDevicesRv.setupRecyclerView(context, deviceAdapter)
        deviceAdapter.setOnSelectionChangedListener { hideDeviceError() }
    }

    private fun hideDeviceError() {
        if (findEmptyDevicesView() == null) binding.reportForm.devicesSection.errorTv.isVisible = false
    }

    private fun setupDescriptionField() {
        binding.reportForm.descriptionInput.apply {
            setHint(R.string.test_user_story_description_hint)
            setMinHeight(resources.getDimensionPixelSize(R.dimen.bug_field_input_height))
        }
    }

    /**
     * validateSubmission only marks the fields; hasValidationErrors runs the same three checks
     * again, and submit is called only when all three pass.
     */
    private fun setupSubmitButton() {
        binding.actionSubmitReportBtn.setOnClickListener {
            validateSubmission()
            if (!hasValidationErrors()) {
                viewModel.submit(buildSubmitRequest(), userStoryDetails.executionId)
            }
        }
    }

    /**
     * The three status buttons are kept mutually exclusive through isSelected, which resolveStatus
     * later reads. Passed hides the link-bug section, while failed and blocked show it.
     */
    private fun setupPassedButton() {
        binding.statusPassedBtn.setOnClickListener {
            with(binding) {
                statusPassedBtn.isSelected = true
                statusFailedBtn.isSelected = false
                statusBlockedBtn.isSelected = false
            }
            showActionButtons()
            hideLinkedBugContainer()
        }
    }

    private fun setupBlockedButton() {
        binding.statusBlockedBtn.setOnClickListener {
            with(binding) {
                statusBlockedBtn.isSelected = true
                statusPassedBtn.isSelected = false
                statusFailedBtn.isSelected = false
            }
            showActionButtons()
            showLinkedBugContainer()
        }
    }

    private fun setupFailedButton() {
        binding.statusFailedBtn.setOnClickListener {
            with(binding) {
                statusFailedBtn.isSelected = true
                statusPassedBtn.isSelected = false
                statusBlockedBtn.isSelected = false
            }
            showActionButtons()
            showLinkedBugContainer()
        }
    }

    /**
     * Choosing any status reveals the report form and swaps the first cancel button for the
     * second; both cancel buttons lead to the same confirmation.
     */
    private fun showActionButtons() {
        binding.reportForm.root.isVisible = true
        binding.actionSubmitReportBtn.isVisible = true
        binding.actionCancelBtn.isVisible = false
        binding.actionCancelBtn2.isVisible = true
    }

    private fun setupActionButtons() {
        binding.actionCancelBtn.setOnClickListener { confirmCancel() }
        binding.actionCancelBtn2.setOnClickListener { confirmCancel() }
    }

    /**
     * Only the positive button aborts the execution; the negative button closes the dialog and
     * leaves the session running.
     */
    private fun confirmCancel() {
        showContentDialogFromResources(
            titleResId = R.string.title_leave_reproduce_page,
            messageResId = R.string.cancel_user_story_message,
            positiveResId = R.string.action_cancel_user_story,
            negativeResId = R.string.action_resume,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = { onCancelConfirmed() }
        )
    }

    private fun onCancelConfirmed() = abortExecution()

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * With a blank executionId the confirmed cancel does nothing, and no abort request is sent.
     */
    private fun abortExecution() {
        val executionId = userStoryDetails.executionId
        if (executionId.isNotBlank()) viewModel.abort(executionId)
    }

    private fun hideLinkedBugContainer() {
        binding.linkBugSection.root.isVisible = false
    }

    private fun showLinkedBugContainer() {
        binding.linkBugSection.root.isVisible = true
    }

    /**
     * Nothing happens without a feature id. With one, the picker opens only while no bug is shown,
     * yet the keyboard is hidden in both cases.
     */
    private fun setupLinkedBugContainer() {
        binding.linkBugSection.root.setOnClickListener {
            testFeatureId?.let { featureId ->
                val fragment = LinkBugsFragment.newInstance(
                    featureId = featureId,
                    testCycleId = userStoryDetails.testCycleId
                )
                // Open the bug picker only while no bug is linked yet
                if (!binding.linkBugSection.linkedBugContainer.isVisible) {
                    (activity as? UserStoryTestingDetailsActivity)
                        ?.replaceFragmentWithWeight(R.id.fragmentContainer, fragment)
                }
                binding.root.hideKeyboard()
            }
        }
    }

    /**
     * Clearing selectedBugId here means a later failed or blocked submission carries no bug unless
     * a new one is linked.
     */
    private fun setupLinkBugButton() {
        binding.linkBugSection.removeLinkedBugBtn.setOnClickListener {
            binding.linkBugSection.linkedBugContainer.isVisible = false
            binding.linkBugSection.linkBugInput.isVisible = true
            selectedBugId = null
        }
    }

    /**
     * Records the bug id and swaps the input for the linked bug view, which stops
     * setupLinkedBugContainer from opening the picker again. A null context yields 0 for the start
     * drawable, which shows no icon, but the tint is still applied.
     */
    fun showLinkedBug(bugData: BugData) {
        selectedBugId = bugData.id
        binding.linkBugSection.linkBugInput.isVisible = false
        binding.linkBugSection.linkedBugContainer.isVisible = true
        binding.linkBugSection.linkedBugTitle.text = bugData.title
        binding.linkBugSection.linkedBugTitle.setCompoundDrawablesWithIntrinsicBounds(
            context?.resolveResourceId(bugData.severityIconId) ?: 0, 0, 0, 0
        )
        TextViewCompat.setCompoundDrawableTintList(
            binding.linkBugSection.linkedBugTitle,
            ColorStateList.valueOf(bugData.severityIconTint)
        )
    }

    private fun setupTouchDismiss() {
        binding.formContainer.setOnTouchListener { v, event -> onTouchDismiss(v, event) }
    }

    /**
     * Returning false leaves the touch unconsumed, so scrolling and other handling continue after
     * the keyboard is hidden.
     */
    private fun onTouchDismiss(view: View, event: MotionEvent): Boolean {
        if (view !is TextInputContainer) binding.root.hideKeyboard()
        return false
    }

    /**
     * listOf evaluates all three finders before firstOrNull runs, so every empty field gets
     * marked, not just the first. For example, with a filled description, no attachments and no
     * device, both the attachments and the devices errors appear, and the scroll goes to the
     * attachments container.
     */
    private fun validateSubmission() {
        // Every invalid field is marked; the scroll goes to the first one found
        val firstInvalidView = listOf(
            findEmptyTitleView()?.also { binding.reportForm.descriptionInput.showError(true) },
            findEmptyAttachmentsView()?.also { binding.reportForm.attachmentsSection.attachmentsContainer.showError(true) },
            findEmptyDevicesView()?.also { binding.reportForm.devicesSection.errorTv.isVisible = true }
        ).firstOrNull { it != null }

        firstInvalidView?.let {
            // The scroll target is the one chosen by firstOrNull above.
            binding.scrollView.smoothScrollTo(0, it.top)
        }
    }

    /**
     * Despite its name, it tests the description input's text, so whitespace-only text counts as
     * empty.
     */
    private fun findEmptyTitleView(): View? {
        return if (binding.reportForm.descriptionInput.text.isBlank()) binding.reportForm.descriptionInput else null
    }

    private fun findEmptyAttachmentsView(): View? {
        return if (binding.reportForm.attachmentsSection.attachmentsContainer.attachments.isEmpty()) {
            binding.reportForm.attachmentsSection.attachmentsContainer
        } else {
            null
        }
    }

    /**
     * Returns the whole devices section so that the scroll lands at the top of the section, not at
     * the error text.
     */
    private fun findEmptyDevicesView(): View? {
        return if (deviceAdapter.selectedDevices.isEmpty()) binding.reportForm.devicesSection.root else null
    }

    private fun hasValidationErrors(): Boolean {
        return findEmptyTitleView() != null
            || findEmptyAttachmentsView() != null
            || findEmptyDevicesView() != null
    }

    /**
     * Every value comes from the current view state, not from the arguments, apart from the bug id
     * kept in selectedBugId.
     */
    private fun buildSubmitRequest(): SubmitUserStoryRequest {
        val comment = binding.reportForm.descriptionInput.text
        // Only selected browsers are kept: a device with browsers a (selected) and b (not) becomes
        // DeviceItem(id, [BrowserItem(a)]).
        val devices = deviceAdapter.selectedDevices.map { device ->
            DeviceItem(
                id = device.id,
                browsers = device.browsers
                    .filter { it.selected }.map { BrowserItem(it.id) }
            )
        }
        val filesToUpload = binding.reportForm.attachmentsSection.attachmentsContainer.attachments
        val timeToUseData = binding.reportForm.timeSpentCounter.getCount()
        val bugId = resolveBugId()
        val status = resolveStatus()
        val execution = UserStoryVersionExecution(
            filesToUpload = filesToUpload,
            bug = bugId,
            comment = comment,
            devices = devices,
            timeToUseData = timeToUseData,
            status = status
        )
        return SubmitUserStoryRequest(execution = execution)
    }

    /**
     * A passed status always sends no bug, even if one was linked while failed or blocked was
     * selected.
     */
    private fun resolveBugId(): String? {
        return if (binding.statusPassedBtn.isSelected) null else selectedBugId
    }

    /**
     * The checks run in a fixed order and the buttons are exclusive, so at most one branch can
     * match; with no status selected it throws instead of sending a request.
     */
    private fun resolveStatus(): String {
        return when {
            binding.statusPassedBtn.isSelected -> "passed"
            binding.statusFailedBtn.isSelected -> "failed"
            binding.statusBlockedBtn.isSelected -> "blocked"
            else -> throw IllegalStateException("${UserStoryExecutionFragment::class.java.simpleName} -> User story Status Must be Selected")
        }
    }

    /**
     * The keys must match the ones extractArguments reads. A blank language is left out of the
     * bundle, so testLanguage stays null and the disclaimer stays hidden.
     */
    companion object Factory {
        fun create(
            userStoryDetails: UserStoryDetailsData,
            featureId: String,
            language: String
        ): UserStoryExecutionFragment {
            return UserStoryExecutionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_user_story_details", userStoryDetails)
                    putString("key_test_feature_id", featureId)
                    if (language.isNotBlank()) {
                        putString("key_test_language", language)
                    }
                }
            }
        }
    }
}
