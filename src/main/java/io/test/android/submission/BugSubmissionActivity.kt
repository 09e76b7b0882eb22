/*
 * Hosts the bug form. onSetup builds the picker and the list, forwards each uploaded-file list to
 * the view model and loads the form once. bindViewModel draws the state only when it asks to be
 * announced, gives the form's files back to the picker when they differ, and scrolls to the first
 * error. Row edits come back through onFieldValueUpdated and go to updateField. File rows go to
 * the picker, and callbacks this form does not use are empty. submitted closes the screen with the
 * bug's id and a short summary.
 */
package io.test.android.submission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.BaseBindingActivity
import app.picker.FilePickerController
import io.test.android.R
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.StepsSubItem
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.databinding.ActivityBugSubmissionBinding
import kotlinx.coroutines.launch

/**
 * The bug form of a test cycle, for a new bug or an edited one. Files are uploaded as they are
 * picked; a submitted bug closes the screen with RESULT_OK.
 */
class BugSubmissionActivity : BaseBindingActivity<BugSubmissionViewModel, ActivityBugSubmissionBinding>(BugSubmissionViewModel::class),
    BugFieldsAdapter.BugFieldActionListener {

    override val binding by lazy { ActivityBugSubmissionBinding.inflate(layoutInflater) }
    /**
     * This activity is the rows' listener, so every row edit passes through it.
     */
    private val fieldsAdapter = BugFieldsAdapter(this, null)
    private lateinit var picker: FilePickerController

    override fun onSetup(savedInstanceState: Bundle?) {
        // Made here rather than at construction. Being lateinit, any use before onSetup throws.
        picker = FilePickerController(this, this)
        // An edit bug id in the intent chooses the edit title; without one the screen is titled
        // for a new bug.
        binding.toolbar.setTitle(if (intent.hasExtra(KEY_BUG_ID)) R.string.title_edit_bug else R.string.submit_bug)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.fieldsRv.layoutManager = LinearLayoutManager(this)
        binding.fieldsRv.adapter = fieldsAdapter
        binding.submitBtn.setOnClickListener { viewModel.submit() }
        lifecycleScope.launch {
            // Collects only while the activity is started and starts again each time it returns.
            // updateField ignores a list equal to the field's value, so the same files delivered
            // again change nothing.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // notify is true so the attachment row redraws with the new files.
                picker.uploadedFilesFlow.collect { viewModel.updateField(BugFieldType.BUG_FIELD_ATTACHMENTS, it, true) }
            }
        }
        // Loads only on a fresh start, so a recreated activity does not replace the form the view
        // model already holds. A missing bug or step extra comes through as null.
        if (savedInstanceState == null) {
            viewModel.load(intent.getStringExtra(KEY_TEST_CYCLE_ID).orEmpty(), intent.getStringExtra(KEY_BUG_ID), intent.getStringExtra(KEY_TEST_CASE_STEP_ID))
        }
    }

    override fun bindViewModel(viewModel: BugSubmissionViewModel) {
        viewModel.loadingState.observe(this) { binding.loadingIndicator.isVisible = it }
        viewModel.state.observe(this) { state ->
            if (!state.notifyChanges) return@observe
            fieldsAdapter.setFields(state.fields)
            state.fields.firstOrNull { it.bugFieldType == BugFieldType.BUG_FIELD_ATTACHMENTS }?.let {
                @Suppress("UNCHECKED_CAST")
                val files = it.value as List<app.files.UploadFileData>
                // Files go to the picker only when they differ from its own. A list that came from
                // the picker is therefore not sent back to it, which breaks the picker, view
                // model, picker loop.
                if (files != picker.uploadedFilesFlow.value) picker.setUploadedFiles(files)
            }
            // A negative index means no field has an error, so there is no scroll.
            state.findFirstErrorIndex().takeIf { it >= 0 }?.let { binding.fieldsRv.scrollToPosition(it) }
        }
        viewModel.submitted.observe(this) {
            // Title and severity are read from the current form, since submitted carries only the
            // id.
            val details = viewModel.state.value?.toBugDetails()
            // The result carries the id under KEY_BUG_ID and a summary typed as BUG under
            // KEY_BUG_DATA.
            setResult(RESULT_OK, Intent().putExtra(KEY_BUG_ID, it).putExtra(KEY_BUG_DATA,
                TestCaseShortBugData(it, title = details?.title.orEmpty(), severity = details?.severity.orEmpty(), type = TestCaseBugType.BUG)))
            finish()
        }
    }

    /**
     * index is the new value, and addAction becomes updateField's notify flag.
     */
    override fun onFieldValueUpdated(bugFieldType: BugFieldType, index: Any?, addAction: Boolean) =
        viewModel.updateField(bugFieldType, index, addAction)

    override fun onAddAttachment() = picker.launchOpenDocument()

    override fun onAttachmentRemoved(attachmentId: String) = picker.removeFile(attachmentId)

    override fun onFieldValueChanged(bugFieldType: BugFieldType, value: Boolean?) {}
    override fun onRetry() {}
    override fun onSelectionChanged(selectionStart: Int, selectionEnd: Int) {}
    override fun onOptionSelected(position: Int) {}
    override fun onInfoClicked() {}
    /**
     * Both add-file callbacks open the same document picker.
     */
    override fun onAddFilesRequested() = onAddAttachment()
    override fun onAddStepClick() {}
    override fun onStepChanged(stepsSubItem: StepsSubItem, index: Int, isOptionalStep: Boolean) {}
    override fun onAiGenerateRequested() {}
    override fun onOptionChanged(field: BugFieldType, index: Int, isChecked: Boolean) {}

    companion object {
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"
        private const val KEY_TEST_CASE_STEP_ID = "key_test_case_step_id"
        const val KEY_BUG_ID = "key_bug_id"
        /** The submitted bug as a test case step lists it. */
        const val KEY_BUG_DATA = "key_bug_data"

        /** The form for a new bug of the test cycle. */
        fun createIntent(context: Context, testCycleId: String): Intent =
            Intent(context, BugSubmissionActivity::class.java).putExtra(KEY_TEST_CYCLE_ID, testCycleId)

        /** The form for editing the cycle's bug. */
        fun createEditIntent(context: Context, testCycleId: String, bugId: String): Intent =
            createIntent(context, testCycleId).putExtra(KEY_BUG_ID, bugId)

        /** The form for a bug found on a test case step, which the bug is reported on. */
        fun createTestCaseIntent(context: Context, testCycleId: String, testCaseStepId: String): Intent =
            createIntent(context, testCycleId).putExtra(KEY_TEST_CASE_STEP_ID, testCaseStepId)
    }
}
