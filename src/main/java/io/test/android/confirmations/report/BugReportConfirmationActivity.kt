/*
 * Runs one bug report confirmation task: it loads the task through BugReportConfirmationViewModel,
 * shows the bug under test, and collects and submits the tester's result. observeViewModel reads
 * the task id and title from the intent extras and subscribes to the view model. Each new
 * BugReportConfirmationData is stored in confirmationData, and active task or running execution
 * updates are copied into that snapshot before the affected sections are rebound. The start button
 * asks the view model to start the confirmation, and the input sections appear only when the
 * running execution is RUNNING. The submit button validates the inputs, builds a request from the
 * current widgets and submits it; a submit result finishes with RESULT_OK, while back or close
 * finishes with RESULT_CANCELED. Timer ticks from the view model show a one-time warning and a
 * one-time expiry dialog.
 */
package io.test.android.confirmations.report

import access.AccessType
import access.ViewModelHost
import adapters.BrowserAdapter
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import base.showContentDialog
import io.test.android.databinding.ActivityBugReportConfirmationBinding
import io.test.android.databinding.BugFieldBinding
import io.test.android.databinding.BugStepsBinding
import io.test.android.databinding.BugUrlBinding
import io.test.android.databinding.FeatureBinding
import io.test.android.databinding.ResultButtonsBinding
import devices.DeviceAdapter
import io.test.android.R
import io.test.android.api.request.BugReportConfirmationSubmitRequest
import io.test.android.confirmations.BugFixConfirmationDetailsActivity
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ActiveTaskType
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.BrowserItem
import io.test.android.data.model.BugConfirmationStatus
import io.test.android.data.model.BugData
import io.test.android.data.model.BugReportConfirmationData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.DeviceData
import io.test.android.data.model.DeviceItem
import io.test.android.data.model.MediaPreviewData
import io.test.android.data.model.RemainingTime
import io.test.android.data.model.RunningBugReportConfirmationExecutionData
import io.test.android.data.model.SingleJobsFilterSortByData
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TestFeatureData
import io.test.android.invitations.singleTask.CustomSingleTaskActivity
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.reproductions.BugReproductionDetailsActivity
import io.test.android.showNotification
import io.test.android.submission.AttachmentsListContainer
import io.test.android.testcycles.BugDetailsDialog
import io.test.android.ui.InvitationAccessView
import io.test.android.ui.MediaDetailsActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import links.ExternalLinks as LinkOpener
import app.picker.FilePickerController
import steps.StepsAdapter
import utils.copyToClipboard
import utils.getDrawableByName
import viewmodel.BugReportConfirmationViewModel

/**
 * Acts as the listener for the invitation access view, the attachments container and the view
 * model host, so the callback overrides below are reached from those components rather than from
 * this class's own code.
 */
class BugReportConfirmationActivity :
    BaseActivity<BugReportConfirmationViewModel>(viewModelClass = BugReportConfirmationViewModel::class),
    InvitationAccessView.ActionListener,
    AttachmentsListContainer.Listener,
    ViewModelHost.Listener {

    companion object {
        /**
         * Puts the task id and title under "key_task_id" and "key_task_title", the same keys
         * observeViewModel reads. Renaming a key on only one side leaves the screen with an empty
         * task id and title.
         */
        fun createIntent(
            context: Context,
            taskId: String,
            title: String,
        ): Intent {
            val intent = Intent(context, BugReportConfirmationActivity::class.java)
            intent.putExtra("key_task_id", taskId)
            intent.putExtra("key_task_title", title)
            return intent
        }
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read must happen on one thread only;
     * every access shown here comes from lifecycle callbacks, click listeners or lifecycleScope on
     * the UI thread.
     */
    override val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivityBugReportConfirmationBinding.inflate(layoutInflater)
    }

    /**
     * Created in onCreateContent, then disposed and set to null in onDestroy. Every use goes
     * through ?., so a callback arriving after destroy does nothing instead of touching a disposed
     * picker.
     */
    private var attachmentHelper: FilePickerController? = null
    /**
     * Assigned in observeViewModel before loadConfirmation is called; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var taskId: String
    /**
     * Enabled from construction, so system back never runs the default handling and always closes
     * the screen as cancelled, just like the toolbar back button.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finishAsCancelled()
        }
    }
    /**
     * Together with sessionExpiredShown, this flag ensures the five-minute warning and the expiry
     * dialog appear at most once, even though timer ticks keep arriving. Both flags live only in
     * this activity instance.
     */
    private var sessionWarningShown = false
    private var sessionExpiredShown = false
    /**
     * Latest snapshot of the task. It stays null until the first confirmationData emission, and
     * most binding and click handlers return early or do nothing while it is null. Copy-based
     * updates in onActiveTaskChanged and onRunningExecutionChanged are lost if they arrive before
     * that first emission, because copying a null leaves it null.
     */
    private var confirmationData: BugReportConfirmationData? = null

    /** Adapter for the required devices and their browsers. */
    private val deviceAdapter: DeviceAdapter = DeviceAdapter()

    /** Adapter for the single-choice list of required systems. */
    private val browserAdapter: BrowserAdapter = BrowserAdapter()

    /** Called when activity is created. */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Created before any attachment callback can run, because onAttachmentsChanged and
        // onAttachmentRemoved use this helper and skip silently when it is null.
        attachmentHelper = FilePickerController(this, this)
        onBackPressedDispatcher.addCallback(backPressedCallback)

        setupBugInfo()
        // confirmationData is still null at this point, so this call returns at once. The card is
        // actually shown from onConfirmationDataLoaded and onActiveTaskChanged.
        updateActiveTaskCard()

        with(binding) {
            invitationAccessView.setAccessActionListener(this@BugReportConfirmationActivity)

            setupSubmitButton()
            setupCancelButton()
            setupStopButton()
        }
    }

    /**
     * Only the picker is told about the removal. The container's items are set solely by the
     * uploadedFilesFlow collector in observeViewModel.
     */
    override fun onAttachmentRemoved(attachmentId: String) {
        attachmentHelper?.removeFile(attachmentId)
    }

    /**
     * Opens the document picker through the helper; the chosen files come back to the container
     * only through uploadedFilesFlow.
     */
    override fun onAttachmentsChanged() {
        attachmentHelper?.launchOpenDocument()
    }

    override fun onCopyRequested(dataToCopy: String, messageResId: Int) {
        copyToClipboard(dataToCopy)
        showSuccessMessage(message = messageResId)
    }

    /**
     * Request code 1002 must match the branch in onActivityResult, which moves the carousel to the
     * item last viewed in the viewer.
     */
    override fun onMediaItemClick(mediaItems: List<MediaPreviewData>, itemPosition: Int) {
        val intent = MediaDetailsActivity.createIntent(this, itemPosition, mediaItems)
        startActivityForResult(intent, 1002)
    }

    override fun onDestroy() {
        // The helper is disposed and cleared before super.onDestroy, so no later ?. call reaches
        // it.
        attachmentHelper?.dispose()
        attachmentHelper = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1002 with RESULT_OK is handled; other results are ignored. The position
        // extra defaults to 0 when missing, so lastMediaItemIndex is null only when no result
        // Intent is returned. For example, if the viewer returns position 3, the carousel selects
        // item 3.
        when {
            requestCode == 1002 && resultCode == RESULT_OK -> {
                val lastMediaItemIndex = data?.getIntExtra(
                    "key_media_item_position",
                    0
                )
                if (lastMediaItemIndex != null) {
                    binding.mediaCarouselView.selectItem(lastMediaItemIndex)
                }
            }
        }
    }

    override fun onDetachFromSuper() {
        // The qualified super call picks the InvitationAccessView.ActionListener implementation of
        // onDetachFromSuper.
        super<InvitationAccessView.ActionListener>.onDetachFromSuper()
    }

    override fun observeViewModel(viewModel: BugReportConfirmationViewModel) {
        // A missing extra becomes an empty string instead of null, so taskId is always assigned
        // before loadConfirmation uses it.
        taskId = intent.getStringExtra("key_task_id") ?: ""
        showToolbarTitle(title = intent.getStringExtra("key_task_title") ?: "")

        // The load is requested before the observers are registered. LiveData hands an active
        // observer the latest value, so an emission that arrives first is still delivered.
        viewModel.loadConfirmation(taskId)

        viewModel.loadingState.observe(this) { showLoading ->
            setLoadingVisible(isVisible = showLoading)
        }

        // Shows uploaded attachments while the screen is at least started.
        lifecycleScope.launch {
            // repeatOnLifecycle runs this block again each time the screen reaches STARTED and
            // cancels it on STOPPED. attachmentHelper is read anew on each start, so it is picked
            // up even if it was null at an earlier start. collectLatest drops a pending bind when
            // a newer file list arrives.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                attachmentHelper?.uploadedFilesFlow?.collectLatest { files ->
                    binding.attachmentsSection.attachmentsContainer.setItems(files)
                }
            }
        }

        // Each tick updates the timer view first, then may show the warning, then may show the
        // expiry dialog.
        viewModel.remainingTime.observe(this) { remainingTime ->
            onRemainingTimeChanged(remainingTime = remainingTime)
        }

        viewModel.confirmationData.observe(this) { data ->
            onConfirmationDataLoaded(data = data)
        }

        viewModel.confirmationStatus.observe(this) { status ->
            onStatusChanged(status = status)
        }

        // A submit result closes the screen with RESULT_OK; the emitted id is passed along but not
        // used by onSubmitted.
        viewModel.submitResult.observe(this) { id ->
            onSubmitted(id = id)
        }

        viewModel.activeTask.observe(this) { taskData ->
            onActiveTaskChanged(taskData = taskData)
        }

        // Running execution updates decide whether the input sections are shown; see
        // bindRequirements.
        viewModel.runningExecution.observe(this) { executionData ->
            onRunningExecutionChanged(executionData = executionData)
        }
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        binding.loadingIndicator.isVisible = isVisible
    }

    private fun onSubmitted(id: String) {
        setResult(RESULT_OK)
        finish()
    }

    private fun onRemainingTimeChanged(remainingTime: RemainingTime) {
        // The timer view is updated on every tick. The warning and expiry dialog depend on their
        // flags, so repeated shouldWarn or isFinished values show them only once.
        updateRemainingTime(time = remainingTime)
        maybeWarnTimeLeft(shouldWarn = remainingTime.shouldWarn)
        showSessionExpired(expired = remainingTime.isFinished)
    }

    private fun onConfirmationDataLoaded(data: BugReportConfirmationData) {
        // Stored first because updateActiveTaskCard and bindConfirmationData both read the field,
        // not the parameter.
        confirmationData = data

        updateActiveTaskCard()

        with(binding) {
            // The content stays hidden until the first data arrives.
            contentLayout.isVisible = true
            bindConfirmationData()
        }
    }

    private fun onStatusChanged(status: BugConfirmationStatus?) {
        showStatusMessage(status = status)
    }

    /** Sets up result buttons. */
    private fun bindResultButtons() {
        // Inside with, this is the ResultButtonsBinding passed as container. The three buttons act
        // as a single choice through their isSelected flags, which buildSubmitRequest reads.
        // setOnClickListener replaces any earlier listener, so rebinding on each data emission
        // adds no duplicates.
        with(binding.resultButtons) {
            passBtn.setOnClickListener { selectPassResult(container = this, button = it) }
            failBtn.setOnClickListener { selectFailResult(container = this, button = it) }
            blockBtn.setOnClickListener { selectBlockResult(container = this, button = it) }
        }
    }

    /** Updates confirmation data when ongoing execution changes. */
    private fun onRunningExecutionChanged(executionData: RunningBugReportConfirmationExecutionData) {
        // If no data has loaded yet, the copy stays null. bindRequirements then returns early, but
        // the status message below is still shown.
        confirmationData = confirmationData?.copy(runningBugReportConfirmationExecutionData = executionData)

        // Running execution status changes defines which view should be visible
        bindRequirements()
        showStatusMessage(status = executionData.status)
    }

    /** Selects "pass" result button. */
    private fun selectPassResult(container: ResultButtonsBinding, button: View) {
        // Hides the error that validateFields shows when no result is chosen. The same step opens
        // the fail and block handlers.
        binding.resultButtons.errorTv.isVisible = false

        with(container) {
            // This state maps to "pass" in buildSubmitRequest, which checks pass, then fail, then
            // block.
            passBtn.isSelected = true
            failBtn.isSelected = false
            blockBtn.isSelected = false
        }
    }

    /** Selects "fail" result button. */
    private fun selectFailResult(container: ResultButtonsBinding, button: View) {
        binding.resultButtons.errorTv.isVisible = false

        with(container) {
            // This state maps to "fail" in buildSubmitRequest.
            failBtn.isSelected = true
            passBtn.isSelected = false
            blockBtn.isSelected = false
        }
    }

    /** Selects "block" result button. */
    private fun selectBlockResult(container: ResultButtonsBinding, button: View) {
        binding.resultButtons.errorTv.isVisible = false

        with(container) {
            // This state maps to "block" in buildSubmitRequest.
            blockBtn.isSelected = true
            passBtn.isSelected = false
            failBtn.isSelected = false
        }
    }

    /** Binds confirmation data. */
    private fun bindConfirmationData() {
        // Can run again for each new emission; every step below sets values or listeners, except
        // showEnabledBugTypes, which appends views.
        val data = confirmationData ?: return

        // Bind attachments
        showMediaCarousel(uploadedAttachments = data.bug.attachments.map {
            MediaPreviewData(it)
        })

        with(binding) {
            // Set confirmation icon
            bugHeader.bugIconIv.setImageDrawable(
                getDrawableByName(this@BugReportConfirmationActivity, data.iconName)
            )

            // Bind bug data
            bindBugData(bugData = data.bug)

            // Set up result buttons
            bindResultButtons()

            // Set up comment field
            commentSection.commentInput.setHint(R.string.hint_bug_fix_confirmation_comment)
            // The label and minimum height are set in code on each bind rather than left to the
            // layout.
            commentSection.commentLabelTv.setText(R.string.label_comment)
            commentSection.commentInput.setMinHeight(
                resources.getDimensionPixelSize(R.dimen.bug_field_input_min_height)
            )

            // Listen to attachment item actions
            attachmentsSection.attachmentsContainer.setItemActionListener(this@BugReportConfirmationActivity)

            // Bind execution requirements
            bindRequirements()
        }
    }

    /** Shows the title in the toolbar. */
    private fun showToolbarTitle(title: String) {
        binding.toolbar.titleTv.text = title
    }

    /** Shows the title of the original bug. */
    private fun showBugTitle(title: String) {
        with(binding) {
            bugHeader.bugTitleTv.text = title
        }
    }

    /** Sets up data related to original bug. */
    private fun bindBugData(bugData: BugData) {
        // An empty bug leaves the bug sections, toolbar title and feature section as they were.
        if (!bugData.isNotEmpty()) return

        with(binding) {
            // Replaces the title taken from the intent extras with the bug title.
            showToolbarTitle(title = bugData.title)
            showBugTitle(title = bugData.title)
            showBugDescription(description = bugData.actualResult)

            // The URL section is filled only while the active task id is null or blank.
            if (confirmationData?.activeTaskData?.id.isNullOrBlank()) {
                showOriginalBugUrl(bugUrl = bugData.location)
            }
            showExpectedResult(result = bugData.expectedResult)
            showActualResult(result = bugData.actualResult)

            showSteps(steps = bugData.steps)

            showFeatureData(featureData = bugData.featureData)
        }
    }

    /**
     * Shows bug icons based on enabled bug types.
     * @param enabledBugTypes List of enabled bug types.
     */
    private fun showEnabledBugTypes(enabledBugTypes: List<String>) {
        // Each type name becomes the drawable name "ic_" plus the name; for example "visual" looks
        // up "ic_visual". Every call appends one view per type to bugTypesContainer.
        enabledBugTypes.forEach { enabledTypeName ->
            AppCompatImageView(this).apply {
                // LinearLayout.LayoutParams takes pixel sizes, so each icon is 60 by 60 pixels
                // regardless of screen density.
                layoutParams = LinearLayout.LayoutParams(
                    60,
                    60
                )
                setPadding(0, 0, 0, 0)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                val iconResId = getDrawableByName(this@BugReportConfirmationActivity, "ic_${enabledTypeName}")
                setImageDrawable(iconResId)
            }.also { imageView ->
                binding.featureSection.bugTypesContainer.addView(imageView)
            }
        }
    }

    /** Sets up bug description. */
    private fun showBugDescription(description: String) {
        with(binding.bugDescriptionField) {
            bugFieldTitleTv.setText(R.string.label_bug_description)
            // Tapping the title flips the details text and swaps the arrow icon through
            // toggleBugFieldDetails.
            bugFieldTitleTv.setOnClickListener { view ->
                toggleBugFieldDetails(field = this, view = view)
            }
            bugFieldDetailsTv.text = description
            root.isVisible = true
        }
    }

    /** Sets up expected result. */
    private fun showExpectedResult(result: String) {
        with(binding.expectedResultField) {
            bugFieldTitleTv.setText(R.string.label_expected_result)
            // Same toggle as the other bug fields, through a separate handler with identical
            // steps.
            bugFieldTitleTv.setOnClickListener { view ->
                toggleExpectedResultDetails(field = this, view = view)
            }
            bugFieldDetailsTv.text = result
            root.isVisible = true
        }
    }

    private fun showActualResult(result: String) {
        with(binding.actualResultField) {
            bugFieldTitleTv.setText(R.string.label_actual_result)
            // Same toggle as the description field, through toggleBugFieldDetails.
            bugFieldTitleTv.setOnClickListener { view ->
                toggleBugFieldDetails(field = this, view = view)
            }
            bugFieldDetailsTv.text = result
            root.isVisible = true
        }
    }

    /** Shows either the device and browser list or the system list, depending on the requirements. */
    private fun showDeviceRequirements(devices: List<DeviceData>) {
        val data = confirmationData
        // browserRequired picks one of two lists. The device list with per-device browsers is
        // backed by deviceAdapter. Otherwise a single-choice system list is backed by
        // browserAdapter. buildSubmitRequest and validateFields read the same adapter that this
        // branch fills.
        if (data != null && data.browserRequired) {
            with(binding.browsersSection) {
                root.isVisible = true
                binding.systemsSection.root.isVisible = false

                browsersRv.layoutManager = LinearLayoutManager(this@BugReportConfirmationActivity)
                // Single expand keeps only one device's browser list open at a time.
                deviceAdapter.setSingleExpand(true)
                browsersRv.adapter = deviceAdapter

                deviceAdapter.setItems(devices)
                // A selection change clears the error only once at least one device is selected,
                // so deselecting everything leaves an existing error in place.
                deviceAdapter.setOnSelectionChangedListener {
                    hideBrowserErrorIfDevicesPresent()
                }
            }
        } else {
            with(binding.systemsSection) {
                root.isVisible = true
                binding.browsersSection.root.isVisible = false

                // Each device becomes a choice whose key is the device id, which
                // browserAdapter.selectedId later returns for the request.
                val browserData = devices.map {
                    SingleJobsFilterSortByData(
                        key = it.id,
                        name = it.name
                    )
                }

                browserAdapter.setOnSelectionChangedListener {
                    hideSystemError()
                }
                browserAdapter.setItems(browserData)
                systemsRv.adapter = browserAdapter
            }
        }
    }

    /** Hides the error if at least one device is selected. */
    private fun hideBrowserErrorIfDevicesPresent() {
        val emptyBrowserView = findEmptyBrowserView()
        // A null result means at least one device is selected, so the error can be cleared.
        if (emptyBrowserView == null) {
            with(binding.browsersSection) {
                errorTv.isVisible = false
            }
        }
    }

    /** Hides the system error. */
    private fun hideSystemError() {
        with(binding.systemsSection) {
            errorTv.isVisible = false
        }
    }

    /** Sets up bug feature data. */
    private fun showFeatureData(featureData: TestFeatureData?) {
        with(binding.featureSection) {
            // The listeners are set even when featureData is null; only the texts and type icons
            // depend on it.
            featureTitle.setOnClickListener { view ->
                toggleFeatureTitleDetails(feature = this, view = view)
            }

            bookingProcess.setOnClickListener { view ->
                toggleBookingProcessDetails(feature = this, view = view)
            }

            if (featureData != null) {
                featureDescriptionTv.text = featureData.description
                howToFindTv.text = featureData.howToFind
                showEnabledBugTypes(enabledBugTypes = featureData.enabledBugTypes)
            }
        }
    }

    /** Shows or hides bug feature details. */
    private fun toggleFeatureTitleDetails(feature: FeatureBinding, view: View) {
        // The visibility is flipped first so the arrow reflects the new state: up when the details
        // are shown, down when hidden. The other toggle handlers follow the same order.
        feature.bookingProcessContainer.isVisible = !feature.bookingProcessContainer.isVisible

        setArrowIcon(
            textView = feature.featureTitle,
            isVisible = feature.bookingProcessContainer.isVisible
        )
    }

    /** Shows or hides booking process details. */
    private fun toggleBookingProcessDetails(feature: FeatureBinding, view: View) {
        feature.bookingProcessGroup.isVisible = !feature.bookingProcessGroup.isVisible

        setArrowIcon(
            textView = feature.bookingProcess,
            isVisible = feature.bookingProcessGroup.isVisible
        )
    }

    /** Shows original bug URL. */
    private fun showOriginalBugUrl(bugUrl: String) {
        with(binding.bugUrlSection) {
            // The root is made visible here and again at the end, so the section shows whichever
            // path is taken through this block.
            root.isVisible = true
            urlTitleTv.setText(R.string.label_original_bug_url)
            urlTitleTv.setOnClickListener { view ->
                toggleBugUrlDetails(url = this, view = view)
            }
            bugUrlTv.text = bugUrl

            root.isVisible = true
        }
    }

    /** Shows or hides bug url details. */
    private fun toggleBugUrlDetails(url: BugUrlBinding, view: View) {
        // Only the URL text is collapsed; the title row stays visible as the tap target.
        url.bugUrlTv.isVisible = !url.bugUrlTv.isVisible

        setArrowIcon(
            textView = url.urlTitleTv,
            isVisible = url.bugUrlTv.isVisible
        )
    }

    /** Sets up steps to reproduce. */
    private fun showSteps(steps: List<String>) {
        with(binding.bugStepsSection) {
            stepsTitleTv.setText(R.string.label_steps_to_reproduce_the_bug)
            stepsTitleTv.setOnClickListener { view ->
                toggleStepsDetails(y = this, view = view)
            }

            bugStepsRv.apply {
                // A new StepsAdapter is created on every call, so a rebind replaces the list of
                // steps.
                adapter = StepsAdapter(steps)
                layoutManager = LinearLayoutManager(this@BugReportConfirmationActivity)
            }

            root.isVisible = true
        }
    }

    /** Shows or hides steps details. */
    private fun toggleStepsDetails(y: BugStepsBinding, view: View) {
        y.bugStepsRv.isVisible = !y.bugStepsRv.isVisible

        setArrowIcon(
            textView = y.stepsTitleTv,
            isVisible = y.bugStepsRv.isVisible
        )
    }

    /** Shows or hides bug field details. */
    private fun toggleBugFieldDetails(field: BugFieldBinding, view: View) {
        field.bugFieldDetailsTv.isVisible = !field.bugFieldDetailsTv.isVisible

        setArrowIcon(
            textView = field.bugFieldTitleTv,
            isVisible = field.bugFieldDetailsTv.isVisible
        )
    }

    /** Shows or hides bug field expected result details. */
    private fun toggleExpectedResultDetails(field: BugFieldBinding, view: View) {
        field.bugFieldDetailsTv.isVisible = !field.bugFieldDetailsTv.isVisible

        setArrowIcon(
            textView = field.bugFieldTitleTv,
            isVisible = field.bugFieldDetailsTv.isVisible
        )
    }

    /** Sets arrow icon depending on visibility. */
    private fun setArrowIcon(textView: AppCompatTextView, isVisible: Boolean) {
        // Only the right-hand drawable is set; left, top and bottom are passed as null, so any
        // other compound drawable on the text view is removed.
        when (isVisible) {
            true -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_up), null
                )
            }
            false -> {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(this, R.drawable.ic_arrow_down), null
                )
            }
        }
    }

    /**
     * Updates confirmation session remaining time.
     * @param time Remaining time.
     */
    private fun updateRemainingTime(time: RemainingTime) {
        with(binding.activeTaskTimer) {
            remainingTimeTv.text = time.formattedTime
            // Text and progress are refreshed on every tick, even while the timer view is hidden.
            timerProgress.progress = time.progress

            // This method only ever makes the timer visible: once shown it returns here. It turns
            // on when progress exceeds 0, so progress 0 keeps it hidden and 40 shows it.
            // updateActiveTaskCard hides it again.
            if (root.isVisible) return

            root.isVisible = time.progress > 0
        }
    }

    /**
     * Shows a dialog once when the session has expired.
     * @param expired Session expired or not.
     */
    private fun showSessionExpired(expired: Boolean) {
        // Returns for a live session, or when the dialog was already shown once.
        if (!expired || sessionExpiredShown) return

        showContentDialog(
            title = R.string.title_bug_report_confirmation_session_expired,
            message = R.string.message_session_expired_please_start_again,
            positiveString = R.string.action_leave_page,
            contentDialogType = ContentDialogType.WARNING,
            onPositive = {
                onSessionExpiredLeave()
            }
        )
        // Set right after the dialog is requested, so later expired ticks skip it whether or not
        // the user has left yet.
        sessionExpiredShown = true
    }

    /** Shows a card when another active task exists. */
    private fun showOtherActiveTask() {
        // Does nothing before data loads. isTaskTypeSupported chooses between returning to the
        // task in the app and going to the web; both cases route through onActiveTaskOpenClick.
        confirmationData?.let { data ->
            if (data.activeTaskData.isTaskTypeSupported) {
                binding.otherActiveTask.messageTv.setText(R.string.brc_message_other_active_task_running)
                binding.otherActiveTask.actionBtn.setText(R.string.action_return_to_active_task)
            } else {
                binding.otherActiveTask.messageTv.setText(R.string.brc_message_active_task_running_in_web_app)
                binding.otherActiveTask.actionBtn.setText(R.string.action_go_to_web)
            }

            with(binding.otherActiveTask.actionBtn) {
                setOnClickListener {
                    onActiveTaskOpenClick(data = data)
                }
            }
            binding.otherActiveTask.root.isVisible = true
        }
    }

    /** Finishes the activity when the session has expired. */
    private fun onSessionExpiredLeave() {
        finish()
    }

    /**
     * Opens active task.
     * @param data Confirmation data holding the active task.
     */
    private fun onActiveTaskOpenClick(data: BugReportConfirmationData) {
        // Opens the screen matching the active task's type. ACCEPTED_TEST_INVITATION and
        // TEST_CASE_EXECUTION reach the same screen and differ only in the category, FUNCTIONAL or
        // TEST_CASE. Types not listed open the go_to_web_link string through LinkOpener.
        when (data.activeTaskData.taskType) {
            ActiveTaskType.ACCEPTED_TEST_INVITATION -> {
                startActivity(
                    TestInvitationDetailsActivity.createIntent(
                        this,
                        data.activeTaskData.taskId,
                        data.activeTaskData.testCycleId,
                        data.activeTaskData.title,
                        TestCycleCategory.FUNCTIONAL
                    )
                )
            }

            ActiveTaskType.TEST_CASE_EXECUTION -> {
                startActivity(
                    TestInvitationDetailsActivity.createIntent(
                        this,
                        data.activeTaskData.taskId,
                        data.activeTaskData.testCycleId,
                        data.activeTaskData.title,
                        TestCycleCategory.TEST_CASE
                    )
                )
            }

            ActiveTaskType.BUG_REPORT_CONFIRMATION -> {
                // Another bug report confirmation opens as a new instance of this screen, and this
                // one finishes, so the two do not stay stacked. Every other branch leaves this
                // screen in the back stack.
                startActivity(
                    createIntent(
                        context = this,
                        taskId = data.activeTaskData.taskId,
                        title = data.activeTaskData.title
                    )
                )
                finish()
            }

            ActiveTaskType.BUG_REPRODUCTION -> {
                startActivity(
                    BugReproductionDetailsActivity.createIntent(
                        this,
                        data.activeTaskData.taskId,
                        data.activeTaskData.title
                    )
                )
            }

            ActiveTaskType.CUSTOM_SINGLE_TASK -> {
                startActivity(
                    CustomSingleTaskActivity.createIntent(
                        this,
                        data.activeTaskData.taskId,
                        data.activeTaskData.title
                    )
                )
            }

            ActiveTaskType.INTERNAL_BUG_FIX_CONFIRMATION, ActiveTaskType.EXTERNAL_BUG_FIX_CONFIRMATION -> {
                startActivity(
                    BugFixConfirmationDetailsActivity.createIntent(
                        this,
                        data.activeTaskData.taskId,
                        data.activeTaskData.title
                    )
                )
            }

            else -> {
                val goToWebLink = getString(R.string.go_to_web_link)
                LinkOpener.open(this, goToWebLink)
            }
        }
    }

    /** Updates confirmation data when active task changes. */
    private fun onActiveTaskChanged(taskData: ActiveTaskData) {
        // Ignored while confirmationData is still null, since the copy stays null.
        confirmationData = confirmationData?.copy(activeTaskData = taskData)

        updateActiveTaskCard()
    }

    /** Shows the active task card or the bottom actions, depending on the active task. */
    private fun updateActiveTaskCard() {
        val data = confirmationData ?: return

        val taskData = data.activeTaskData
        // A null type or blank id means no active task: the card is hidden and the bottom actions
        // are shown. Otherwise both card variants are hidden first, so a card left from an earlier
        // state cannot stay on screen, and then one of them is chosen.
        when {
            taskData.taskType == null || taskData.taskId.isBlank() -> {
                binding.activeTaskCard.isVisible = false
                binding.bottomActionContainer.isVisible = true
            }

            else -> {
                binding.activeTaskTimer.root.isVisible = false
                binding.otherActiveTask.root.isVisible = false

                // The active task is this confirmation: start the session timer.
                if (taskData.taskId == data.id &&
                    taskData.taskType == ActiveTaskType.BUG_REPORT_CONFIRMATION
                ) {
                    viewModel.startTimer(data.activeTaskData.timeLeft, data.activeTaskData.totalLength)
                } else {
                    showOtherActiveTask()
                }
                binding.activeTaskCard.isVisible = true
            }
        }
    }

    /** Shows or hides execution sections depending on whether the execution is running. */
    private fun bindRequirements() {
        // isRunning is true only for RUNNING. Hints and the question text are set in either state;
        // only visibility depends on isRunning and on the requirement flags.
        val data = confirmationData ?: return

        val isRunning = data.runningBugReportConfirmationExecutionData.status == BugConfirmationStatus.RUNNING
        val requirements = data.bugReportConfirmationRequirementData

        with(binding) {
            // Bottom actions appear only while nothing is running and there is no active task
            // type.
            bottomActionContainer.isVisible = !isRunning && data.activeTaskData.taskType == null
            invitationAccessView.setup(AccessType.BUG_REPORT_CONFIRMATION, data.customerTestEnvironment, isRunning)
            if (isRunning) {
                // The device or system list is built only while running. Each call reassigns the
                // adapter and items.
                showDeviceRequirements(devices = data.deviceRequirements)
            }
            resultButtons.root.isVisible = isRunning
            commentSection.root.isVisible = isRunning
            // Flags are nullable and compared with == true, so null hides the section just like
            // false. The question section shows only for a non-empty question; an empty string
            // hides it.
            screenSizeSection.root.isVisible = isRunning && requirements.screenSizeEnabled == true
            screenSizeSection.screenSizeInput.setHint(R.string.screen_resolution_hint)
            questionSection.root.isVisible = isRunning && !requirements.question.isNullOrEmpty()
            browserVersionSection.root.isVisible = isRunning && requirements.browserVersionEnabled == true
            questionSection.questionTv.text = requirements.question
            browserVersionSection.browserVersionInput.setHint(R.string.browser_version_hint)
            attachmentsSection.root.isVisible = isRunning
            browsersSection.root.isVisible = isRunning && data.browserRequired
            actionSubmitReportBtn.isVisible = isRunning
            actionCancelBtn.isVisible = isRunning
        }

        updateRequirementVisibility()
    }

    /** Shows or hides attachment requirement titles. */
    private fun updateRequirementVisibility() {
        confirmationData?.let { data ->
            with(binding.attachmentsSection) {
                // Each attachment requirement title shows only when its flag is exactly true; null
                // counts as not required.
                crushLogTitle.isVisible = data.bugReportConfirmationRequirementData.logsEnabled == true
                internetSpeedTitle.isVisible = data.bugReportConfirmationRequirementData.internetSpeedEnabled == true
                consoleScreencastTitle.isVisible = data.bugReportConfirmationRequirementData.consoleEnabled == true
                externalCameraTitle.isVisible = data.bugReportConfirmationRequirementData.cameraEnabled == true
            }
        }
    }

    /**
     * Validates all fields that the user needs to fill in and scrolls to the first invalid one.
     * @return True if at least one field is invalid, false otherwise.
     */
    private fun validateFields(): Boolean {
        // Reads the same request that would be submitted, so the checks match the data actually
        // sent. Every failing check shows its own error, but focusView keeps only the first
        // failure in this order: result, comment, screen size, browser version, answer,
        // attachments, then device or system.
        val submitRequest = buildSubmitRequest()

        val execution = submitRequest.bugReportConfirmationExecution
        var focusView: View? = null

        // buildSubmitRequest yields an empty status when no result button is selected, which this
        // check catches.
        if (execution?.statusEvent.isNullOrBlank()) {
            binding.resultButtons.errorTv.isVisible = true
            focusView = binding.resultButtons.root
        }

        // A comment is required whatever the requirement flags say.
        if (execution?.comment.isNullOrBlank()) {
            binding.commentSection.commentInput.showError(true)
            focusView = focusView ?: binding.commentSection.root
        }

        if ((execution?.screenSize.isNullOrBlank() &&
                    confirmationData?.bugReportConfirmationRequirementData?.screenSizeEnabled == true)
        ) {
            binding.screenSizeSection.screenSizeInput.showError(true)
            focusView = focusView ?: binding.screenSizeSection.root
        }

        if ((execution?.browserVersion.isNullOrBlank() &&
                    confirmationData?.bugReportConfirmationRequirementData?.browserVersionEnabled == true)
        ) {
            binding.browserVersionSection.browserVersionInput.showError(true)
            focusView = focusView ?: binding.browserVersionSection.root
        }

        // An answer is required whenever a question is non-empty.
        if (execution?.answer.isNullOrBlank() &&
            !confirmationData?.bugReportConfirmationRequirementData?.question.isNullOrEmpty()
        ) {
            binding.questionSection.answerInput.showError(true)
            focusView = focusView ?: binding.questionSection.root
        }

        // At least one attachment is always required.
        if (execution?.attachments.isNullOrEmpty()) {
            binding.attachmentsSection.attachmentsContainer.showError(true)
            focusView = focusView ?: binding.attachmentsSection.root
        }

        // The same adapter choice as showDeviceRequirements. When browsers are required, at least
        // one device must be selected; otherwise a system must be selected.
        if (confirmationData?.browserRequired == true) {
            if (findEmptyBrowserView() != null) {
                binding.browsersSection.errorTv.isVisible = true
                focusView = focusView ?: findEmptyBrowserView()
            }
        } else {
            if (findEmptySystemView() != null) {
                binding.systemsSection.errorTv.isVisible = true
                focusView = focusView ?: findEmptySystemView()
            }
        }

        // Scroll to the first invalid field.
        focusView?.let {
            with(binding.scrollView) {
                // View.top is measured within the view's parent, so the scroll lands on the field
                // only when that parent is the scroll view's content.
                val dY = it.top
                smoothScrollTo(0, dY)
            }
            // True means a field is invalid; onStopClick submits only when this returns false.
            return true
        }

        return false
    }

    /** Returns the device list view when no device is selected, null otherwise. */
    private fun findEmptyBrowserView(): View? {
        val selectedBrowsers = deviceAdapter.selectedDevices

        // Any selected device passes, even one whose browsers are all unselected.
        if (selectedBrowsers.isEmpty()) {
            return binding.browsersSection.root
        }

        return null
    }

    /** Returns the system list view when no system is selected, null otherwise. */
    private fun findEmptySystemView(): View? {
        val systemID = browserAdapter.selectedId
        // A null or blank id counts as no selection.
        if (systemID.isNullOrBlank()) {
            return binding.systemsSection.root
        }

        return null
    }

    /** Cancels the current execution. */
    private fun cancelExecution() {
        // Needs the running execution id; without loaded data or an execution this does nothing.
        confirmationData?.runningBugReportConfirmationExecutionData?.id?.let {
            viewModel.cancelConfirmation(it)
        }
    }

    /** Submits the current execution. */
    private fun submitConfirmation(id: String) {
        // Rebuilds the request from the current widgets rather than reusing the one validateFields
        // built.
        viewModel.submitConfirmation(id, buildSubmitRequest())
    }

    private fun showMediaCarousel(uploadedAttachments: List<MediaPreviewData>) {
        with(binding.mediaCarouselView) {
            // setMediaItems is skipped for an empty list; the carousel is just hidden and keeps
            // any items it already had.
            if (uploadedAttachments.isNotEmpty()) {
                setMediaItems(
                    supportFragmentManager,
                    uploadedAttachments
                )
            }
            isVisible = uploadedAttachments.isNotEmpty()
        }
    }

    /** Builds and returns submit request. */
    private fun buildSubmitRequest(): BugReportConfirmationSubmitRequest {
        val comment = binding.commentSection.commentInput.text

        // Holds a single device or system, whichever list browserRequired enables.
        val systemRequest: DeviceItem?

        // Build device/browser separately.
        if (confirmationData?.browserRequired == true) {
            val browsers = deviceAdapter.selectedDevices

            // Each selected device keeps only its selected browsers, but only the first device is
            // sent. For example, if devices X and Y are both selected, only X goes into the
            // request; with no selection, systemRequest is null.
            val deviceRequests = browsers.map { browserItem ->
                DeviceItem(
                    browserItem.id,
                    browserItem.browsers
                        .filter { it.selected }
                        .map { BrowserItem(it.id) }
                )
            }
            systemRequest = deviceRequests.firstOrNull()
        } else {
            val systemId = browserAdapter.selectedId
            // With no system selected this falls back to an empty id; validateFields reports that
            // case before any submit.
            systemRequest = DeviceItem(systemId ?: "")
        }

        val attachments = binding.attachmentsSection.attachmentsContainer.attachments

        // Checked in the order pass, fail, block; with none selected the status is empty, which
        // validateFields reports.
        val resultStatus = when {
            binding.resultButtons.passBtn.isSelected -> {
                "pass"
            }

            binding.resultButtons.failBtn.isSelected -> {
                "fail"
            }

            binding.resultButtons.blockBtn.isSelected -> {
                "block"
            }

            else -> ""
        }

        val screenResolution = binding.screenSizeSection.screenSizeInput.text
        val browserVersion = binding.browserVersionSection.browserVersionInput.text
        val answer = binding.questionSection.answerInput.text

        // The arguments are positional, so their order must stay aligned with the execution
        // constructor's parameter order.
        val execution = BugReportConfirmationSubmitRequest.BugReportConfirmationExecution(
            answer,
            attachments.map { AttachmentItem(it.id) },
            browserVersion,
            comment,
            systemRequest,
            screenResolution,
            resultStatus
        )
        return BugReportConfirmationSubmitRequest(execution)
    }

    private fun onCancelConfirmed() {
        // Cancelling runs only after the dialog's positive action.
        cancelExecution()
    }

    private fun finishAsCancelled() {
        // Used by both system back and the toolbar back button, so the caller sees RESULT_CANCELED
        // either way.
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun setupCancelButton() {
        binding.actionCancelBtn.setOnClickListener { view ->
            onCancelClick(view = view)
        }
    }

    /** Asks for confirmation before cancelling the current execution. */
    private fun onCancelClick(view: View) {
        // Only the positive action has a handler here, and it cancels the running execution. The
        // negative "resume" button runs no code in this class.
        showContentDialog(
            title = R.string.title_cancel_bug_confirmation,
            message = R.string.description_bug_report_confirmation_cancel,
            positiveString = R.string.action_cancel_bug_confirmation,
            negativeString = R.string.action_resume,
            contentDialogType = ContentDialogType.CONFIRMATION,
            onPositive = ::onCancelConfirmed
        )
    }

    private fun setupSubmitButton() {
        // actionStartBtn starts the confirmation. The input sections appear only once
        // runningExecution reports RUNNING; see bindRequirements.
        binding.actionStartBtn.setOnClickListener { view ->
            onSubmitClick(view = view)
        }
    }

    /**
     * Starts the confirmation.
     * @param view The clicked view.
     */
    private fun onSubmitClick(view: View) {
        // Does nothing until data has loaded.
        confirmationData?.id?.let {
            viewModel.startConfirmation(it)
        }
    }

    private fun setupStopButton() {
        // actionSubmitReportBtn validates and submits the running execution through onStopClick.
        binding.actionSubmitReportBtn.setOnClickListener { view ->
            onStopClick(view = view)
        }
    }

    /** Submits the running execution if all fields are valid. */
    private fun onStopClick(view: View) {
        // validateFields returns true on errors, so the negation submits only valid input, and
        // only when a running execution id exists.
        if (!validateFields()) {
            confirmationData?.runningBugReportConfirmationExecutionData?.id?.let {
                submitConfirmation(id = it)
            }
        }
    }

    /**
     * Switches the progress tint and both timer texts to red; it is called together with the
     * five-minute warning.
     */
    private fun resetTimerColors() {
        with(binding.activeTaskTimer) {
            timerProgress.progressTintList = ColorStateList.valueOf(Color.RED)
            remainingTimeTv.setTextColor(Color.RED)
            timerLabelTv.setTextColor(Color.RED)
        }
    }

    /**
     * Shows a warning notification.
     * @param message Message resource.
     */
    private fun showWarningMessage(@StringRes message: Int) {
        // Orange marks a warning; the duration value is passed through to showNotification
        // unchanged.
        binding.notificationContainer.showNotification(
            message = message,
            colorId = R.color.Orange,
            duration = 5000
        )
    }

    /**
     * Used for copy confirmations, with the same duration as the warning.
     */
    private fun showSuccessMessage(@StringRes message: Int) {
        binding.notificationContainer.showNotification(
            message = message,
            colorId = R.color.Green,
            duration = 5000
        )
    }

    /**
     * Shows warning message when we have only 5 minutes left for session.
     * @param shouldWarn Whether we should warn the user that there is '5' minutes left for session.
     */
    private fun maybeWarnTimeLeft(shouldWarn: Boolean) {
        // shouldWarn can stay true across ticks; the flag limits the warning and the red timer to
        // the first such tick.
        if (shouldWarn && !sessionWarningShown) {
            showWarningMessage(message = R.string.message_bug_report_confirmation_session_time_less_than_5)

            resetTimerColors()

            sessionWarningShown = true
        }
    }

    /**
     * Shows message when status of bug report confirmation changes.
     * @param status Confirmation status.
     */
    private fun showStatusMessage(status: BugConfirmationStatus?) {
        // Only PENDING and CANCELLED have messages; any other status, including null, maps to 0
        // and shows nothing. No duration is passed, so showNotification uses its own default.
        @StringRes
        val messageResId = when (status) {
            BugConfirmationStatus.PENDING -> R.string.message_bug_report_confirmation_started
            BugConfirmationStatus.CANCELLED -> R.string.message_bug_report_confirmation_cancel
            else -> 0
        }

        if (messageResId != 0) {
            binding.notificationContainer.showNotification(
                message = messageResId,
                colorId = R.color.Green
            )
        }
    }

    private fun setupBugInfo() {
        with(binding.toolbar) {
            // The toolbar back button matches system back: it finishes with RESULT_CANCELED.
            backBtn.setOnClickListener { view ->
                onInfoCancelClick(view = view)
            }

            // The toolbar action icon is repurposed as the bug info button.
            actionIv.setImageResource(R.drawable.ic_info)
            actionIv.setOnClickListener { view ->
                onBugInfoClick(view = view)
            }
        }

        binding.attachmentsSection.attachmentsInfoBtn.setOnClickListener { onAttachmentsInfoClick(view = it) }
    }

    /** Closes bug report confirmation. */
    private fun onInfoCancelClick(view: View) {
        finishAsCancelled()
    }

    /**
     * Shows information dialog related to attachments
     */
    private fun onAttachmentsInfoClick(view: View) {
        showContentDialog(
            title = R.string.title_attachments_info,
            message = R.string.message_attachments_info
        )
    }

    /** Shows bug info dialog. */
    private fun onBugInfoClick(view: View) {
        showBugDetailsDialog()
    }

    private fun showBugDetailsDialog() {
        // The local value shadows the field. The dialog opens only after data has loaded and the
        // bug is not empty, and it is tagged with the class's simple name.
        val confirmationData = confirmationData ?: return
        confirmationData.bug
            .takeIf { it.isNotEmpty() }
            ?.let {
                BugDetailsDialog.newInstance(it).show(
                    supportFragmentManager,
                    BugReportConfirmationActivity::class.simpleName
                )
            }
    }
}
