/*
 * Shows a bug's details and either collects new attachments to submit a reproduction or, when
 * opened with the details flag, lists the reproduction attachments already attached. buildIntent
 * writes the launch extras and onCreateContent reads them once, then asks the view model to load
 * the bug. observeViewModel sends loaded data to applyReproduceData, submit results to
 * returnShortBugResult and loading changes to setLoadingVisible. The FilePickerController holds
 * the picked files, and its uploadedFilesFlow fills the attachments container while the activity
 * is started. reproduceData caches the last loaded value so the section toggle and the returned
 * result can read it later.
 */
package io.test.android.testcase.execution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.BaseActivity
import app.execution.ui.AttachmentAdapter
import app.picker.FilePickerController
import app.reproduce.BugReproduceViewModel
import steps.StepsAdapter
import io.test.android.ui.MediaCarouselView
import io.test.android.R
import io.test.android.data.model.AttachmentData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.MediaPreviewData
import io.test.android.data.model.ReproduceData
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.data.model.TestCaseSubmitBugReproductionData
import io.test.android.severityStyle
import io.test.android.submission.AttachmentsListContainer
import io.test.android.ui.MediaDetailsActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import io.test.android.databinding.TestCaseExecutionSubmitReproductionBinding
import utils.getDrawableByName as getIconDrawable
import utils.hide
import utils.setupRecyclerView as setup

/**
 * Implements both listener interfaces so the attachments container and the media carousel can call
 * back into it; viewModel, onCreateContent and observeViewModel come from the BaseActivity
 * contract.
 */
class TestCaseExecutionSubmitReproductionActivity :
    BaseActivity<BugReproduceViewModel>(BugReproduceViewModel::class),
    AttachmentsListContainer.Listener,
    MediaCarouselView.Listener {

    companion object {
        /**
         * Extra keys shared by buildIntent and onCreateContent; if a key is absent on read, the
         * matching field falls back to its default.
         */
        private const val KEY_ITEM_TYPE_ID = "key_item_type_id"
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        private const val KEY_TEST_CASE_STEP_ID = "key_test_case_step_id"
        private const val KEY_SHOW_DETAILS = "key_show_details"
        private const val KEY_KNOWN_BUG = "key_known_bug"

        /**
         * testCaseStepId may be null and is read back as null. Leaving showDetails and knownBug at
         * false opens the submission mode with the submit title.
         */
        fun buildIntent(
            context: Context,
            itemTypeId: String,
            testCycleId: String,
            testCaseStepId: String?,
            showDetails: Boolean = false,
            knownBug: Boolean = false,
        ): Intent {
            return Intent(context, TestCaseExecutionSubmitReproductionActivity::class.java).apply {
                putExtra(KEY_ITEM_TYPE_ID, itemTypeId)
                putExtra(KEY_TEST_CYCLE_ID, testCycleId)
                putExtra(KEY_TEST_CASE_STEP_ID, testCaseStepId)
                putExtra(KEY_SHOW_DETAILS, showDetails)
                putExtra(KEY_KNOWN_BUG, knownBug)
            }
        }
    }

    /**
     * Inflated on first access without synchronization, which holds as long as it is only touched
     * from the main thread.
     */
    override val binding: TestCaseExecutionSubmitReproductionBinding by lazy(LazyThreadSafetyMode.NONE) {
        TestCaseExecutionSubmitReproductionBinding.inflate(layoutInflater)
    }

    /**
     * Defaults used when an extra is absent; onCreateContent overwrites them from the intent.
     */
    private var itemTypeId: String = ""
    private var testCycleId: String = ""
    private var testCaseStepId: String? = null
    private var showDetails: Boolean = false
    private var knownBug: Boolean = false

    /**
     * Nullable so onDestroy can drop it; every use goes through ?. and does nothing once it is
     * null.
     */
    private var attachmentPresenter: FilePickerController? = null
    /**
     * Null until the first load arrives; later read by updateSectionArrows and
     * returnShortBugResult.
     */
    private var reproduceData: ReproduceData? = null
    private val attachmentsAdapter = AttachmentAdapter()

    /**
     * Enabled from creation, so system back goes through the same confirmLeave path as the
     * on-screen back button.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            confirmLeave()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Missing string extras become empty strings; only the step id keeps null.
        itemTypeId = intent?.getStringExtra(KEY_ITEM_TYPE_ID).orEmpty()
        testCycleId = intent?.getStringExtra(KEY_TEST_CYCLE_ID).orEmpty()
        testCaseStepId = intent?.getStringExtra(KEY_TEST_CASE_STEP_ID)
        showDetails = intent?.getBooleanExtra(KEY_SHOW_DETAILS, false) ?: false
        knownBug = intent?.getBooleanExtra(KEY_KNOWN_BUG, false) ?: false
        attachmentPresenter = FilePickerController(this, this)

        onBackPressedDispatcher.addCallback(backPressedCallback)

        binding.s.apply {
            // showDetails takes priority over knownBug: with both true the title is the
            // submitted-reproduction string, with only knownBug the link-known-bug string,
            // otherwise the submit string.
            titleTv.text = getString(
                if (showDetails) R.string.title_submitted_reproduction
                else if (knownBug) R.string.action_link_known_bug
                else R.string.title_submit_reproduction
            )
            backBtn.setOnClickListener {
                confirmLeave()
            }
        }

        binding.p.setOnClickListener {
            updateSectionArrows()
        }

        // This label ignores showDetails; in details mode bindReproduceData hides the view
        // instead.
        binding.b.setText(if (knownBug) R.string.action_link_known_bug else R.string.title_submit_reproduction)

        // Starts the load whose result comes back through the reproduceData observer; tracking
        // reports showDetails as isReproduction.
        viewModel.reproduceReproduction(itemTypeId, showDetails)
        viewModel.trackTestCaseReproduceStarted(
            testId = testCycleId,
            stepId = testCaseStepId,
            itemTypeId = itemTypeId,
            isReproduction = showDetails,
        )
    }

    override fun observeViewModel(viewModel: BugReproduceViewModel) {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle stops collecting below STARTED and restarts on return, so each
                // restart delivers the flow's current list again. If the picker is null nothing is
                // collected.
                attachmentPresenter?.uploadedFilesFlow?.collectLatest { attachments ->
                    binding.e.attachmentsContainer.setItems(attachments)
                }
            }
        }

        viewModel.reproduceData.observe(this) { data ->
            applyReproduceData(data)
        }

        viewModel.submitFinished.observe(this) { data ->
            returnShortBugResult(data)
        }

        viewModel.loadingState.observe(this) { loading ->
            setLoadingVisible(loading)
        }
    }

    /**
     * Removal goes to the picker; the container itself is only refilled from uploadedFilesFlow in
     * observeViewModel.
     */
    override fun onAttachmentRemoved(attachmentId: String) {
        attachmentPresenter?.removeFile(attachmentId)
    }

    /**
     * Opens the picker and clears the empty-attachments error that onSubmitReportClick may have
     * shown.
     */
    override fun onAttachmentsChanged() {
        attachmentPresenter?.requestAndOpenPicker()
        binding.e.attachmentsContainer.showError(false)
    }

    /**
     * Disposes the picker before super.onDestroy and nulls it so any later callback does nothing.
     */
    override fun onDestroy() {
        attachmentPresenter?.dispose()
        attachmentPresenter = null
        super.onDestroy()
    }

    private fun applyReproduceData(data: ReproduceData?) {
        // Cached before binding so later readers see the same value that was drawn on screen.
        reproduceData = data
        bindReproduceData(data)
    }

    private fun bindReproduceData(data: ReproduceData?) {
        // A null payload or null bugData leaves the views untouched, although reproduceData has
        // already been replaced.
        val bugData = data?.bugData ?: return

        binding.i.apply {
            setText(bugData.location)
            // A blank location hides both i and t; a location of only spaces counts as blank.
            setVisibility(if (bugData.location.isBlank()) View.GONE else View.VISIBLE)
        }
        binding.t.setVisibility(if (bugData.location.isBlank()) View.GONE else View.VISIBLE)

        binding.c.apply {
            setFieldDetails(R.string.label_actual_result, bugData.actualResult, true)
            setExpandable(false, false)
        }

        binding.k.apply {
            setFieldDetails(R.string.label_expected_result, bugData.expectedResult, true)
            setExpandable(false, false)
        }

        binding.h.apply {
            bugTitleTv.text = bugData.title
        }

        bindSeverity(bugData.severity)
        bindAttachments(bugData.attachments)
        bindSteps(bugData.steps)

        // In details mode the upload block and the submit view are hidden and d lists
        // reproductionAttachments; in submission mode the upload block is shown with its note,
        // info dialog, item listener and submit click.
        if (showDetails) {
            binding.e.apply {
                root.visibility = View.GONE
                binding.u.visibility = View.VISIBLE
            }
            binding.d.apply {
                visibility = View.VISIBLE
                binding.d.setup(this@TestCaseExecutionSubmitReproductionActivity, attachmentsAdapter)
            }
            attachmentsAdapter.submitAttachments(data.reproductionAttachments)
            binding.b.visibility = View.GONE
        } else {
            binding.e.apply {
                root.visibility = View.VISIBLE
                binding.u.visibility = View.GONE
            }
            binding.d.visibility = View.GONE
            binding.e.attachmentsDivider.visibility = View.GONE
            binding.e.attachmentsNoteTv.visibility = View.VISIBLE
            binding.e.attachmentsTitleTv.textSize = 16f
            binding.e.attachmentsNoteTv.setText(R.string.note_bug_reproduction_upload_attachment)
            binding.e.attachmentsInfoIv.setOnClickListener { showAttachmentsInfo() }
            binding.e.attachmentsContainer.setItemActionListener(this)
            binding.b.apply {
                visibility = View.VISIBLE
                setOnClickListener { onSubmitReportClick() }
            }
        }
    }

    private fun bindAttachments(attachments: List<AttachmentData>?) {
        // Null hides the carousel; an empty list still shows it, with no items.
        if (attachments == null) {
            binding.m.visibility = View.GONE
            return
        }
        binding.m.visibility = View.VISIBLE
        binding.m.setMediaItems(
            supportFragmentManager,
            attachments.map {
                MediaPreviewData(
                    it.url,
                    it.fileType,
                    it.thumbnailUrls
                )
            }.toMutableList() as ArrayList<MediaPreviewData>
        )
    }

    private fun bindSeverity(severity: String?) {
        // The pair's first value becomes the icon name ic_<first>; the second is parsed by
        // Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
        val severityStyleData = severityStyle(severity)
        binding.h.severityIv.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(severityStyleData.second))
        binding.h.severityIv.setImageDrawable(
            getIconDrawable(
                this,
                "ic_" + severityStyleData.first
            )
        )
    }

    private fun bindSteps(steps: List<String>?) {
        // The steps list is passed to the adapter as is, null included.
        binding.g.setup(
            this@TestCaseExecutionSubmitReproductionActivity,
            StepsAdapter(steps)
        )
    }

    // Toggles every section that has content, then picks the arrow for the resulting state.
    private fun updateSectionArrows() {
        // A section only toggles when its content is non-blank or non-empty, so empty sections
        // keep their current visibility. Example: blank location and three steps means a tap flips
        // r and g only, and t stays hidden.
        val hasDetails = reproduceData?.bugData?.location.isNullOrBlank().not()
        if (hasDetails) {
            binding.t.visibility = if (binding.t.isVisible) View.GONE else View.VISIBLE
            binding.i.visibility = if (binding.i.isVisible) View.GONE else View.VISIBLE
        }
        if (reproduceData?.bugData?.steps.isNullOrEmpty().not()) {
            binding.r.visibility = if (binding.r.isVisible) View.GONE else View.VISIBLE
            binding.g.visibility = if (binding.g.isVisible) View.GONE else View.VISIBLE
        }
        if (reproduceData?.bugData?.actualResult.isNullOrBlank().not()) {
            binding.c.visibility = if (binding.c.isVisible) View.GONE else View.VISIBLE
        }
        if (reproduceData?.bugData?.expectedResult.isNullOrBlank().not()) {
            binding.k.visibility = if (binding.k.isVisible) View.GONE else View.VISIBLE
        }
        // Only t, r, k and c are checked: when all four are hidden the up arrow is drawn,
        // otherwise the down arrow.
        val allCollapsed =
            !binding.t.isVisible &&
            !binding.r.isVisible &&
            !binding.k.isVisible &&
            !binding.c.isVisible
        binding.p.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(
                this,
                if (allCollapsed) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
            ),
            null
        )
    }

    private fun confirmLeave() {
        // Details mode closes at once; submission mode asks first and finishes only on the leave
        // action, while the stay action keeps the screen open.
        if (showDetails) {
            binding.s.root.hide()
            finish()
            return
        }
        showDialog(
            R.string.title_leave_bug_submission_dialog,
            R.string.message_leave_bug_submission_dialog,
            R.string.action_leave_page,
            R.string.action_stay,
            ContentDialogType.CONFIRMATION,
            positiveAction = {
                finishAfterCleanup()
            },
        )
    }

    /**
     * Hides s's root before finishing, the same sequence used on the other exit paths.
     */
    private fun finishAfterCleanup() {
        binding.s.root.hide()
        finish()
    }

    private fun onSubmitReportClick() {
        // With no attachment selected nothing is sent and the container shows its error until
        // onAttachmentsChanged clears it.
        val selectedAttachments = binding.e.attachmentsContainer.attachments
        if (selectedAttachments.isEmpty()) {
            binding.e.attachmentsContainer.showError(true)
            return
        }

        // The bug id sent is the itemTypeId received from the launcher.
        viewModel.submitBugReproduction(
            bugId = itemTypeId,
            testCaseStepId = testCaseStepId,
            attachments = selectedAttachments,
        )
    }

    private fun returnShortBugResult(data: TestCaseSubmitBugReproductionData) {
        // Ids and attachments come from the server response, title and severity from the cached
        // reproduceData; with no cached data both become empty strings.
        val resultData = TestCaseShortBugData(
            data.bugId,
            data.id,
            reproduceData?.bugData?.title.orEmpty(),
            reproduceData?.bugData?.severity.orEmpty(),
            data.attachmentData,
            TestCaseBugType.BUG_REPRODUCTION,
        )
        // The launcher reads the result under key_short_bug_details.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("key_short_bug_details", resultData)
        )
        binding.s.root.hide()
        finish()
    }

    private fun setLoadingVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the view takes no layout space while hidden.
        binding.l.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showAttachmentsInfo() {
        showDialog(R.string.title_attachments_info, R.string.message_attachments_info, 0, 0, ContentDialogType.INFO) {}
    }

    override fun onMediaItemClick(mediaItems: List<MediaPreviewData>, position: Int) {
        // Opens the viewer on the full list, starting at the tapped position.
        startActivityForResult(
            MediaDetailsActivity.createIntent(
                this,
                position,
                mediaItems,
            ),
            1245,
        )
    }
}
