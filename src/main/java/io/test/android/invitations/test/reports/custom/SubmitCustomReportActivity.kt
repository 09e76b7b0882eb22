/*
 * Runs the screen where a tester picks a feature and a report type from dropdowns and submits a
 * custom report while the active test session's time is tracked. handleIntent either forwards a
 * created report to BugReportActivity and closes, or asks the view model to load fields for the
 * cycle. The view model's observed streams drive the screen: fields go to populateFields, the
 * report link opens externally, the active task starts the session timer, and remaining time
 * toggles the warning or the expired dialog. The flags sessionWarningShown and sessionExpiredShown
 * keep the warning snackbar and the expired dialog from repeating, and SessionExtensionFragment
 * reports extension or expiry back through its Listener.
 */
package io.test.android.invitations.test.reports.custom

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.view.isVisible
import base.BaseActivity
import base.showContentDialog
import com.google.android.material.snackbar.Snackbar
import customreport.SubmitCustomReportViewModel
import io.test.android.databinding.ActivitySubmitCustomReportBinding
import utils.hideKeyboard
import io.test.android.R
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.CustomReportData
import io.test.android.data.model.CustomReportFieldData
import io.test.android.data.model.CustomReportFieldType
import io.test.android.data.model.RemainingTime
import io.test.android.showMessage
import io.test.android.submission.SessionExtensionFragment
import io.test.android.testcycles.BugReportActivity
import io.test.android.views.DropdownSpinner
import links.ExternalLinks
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SubmitCustomReportActivity :
    BaseActivity<SubmitCustomReportViewModel>(SubmitCustomReportViewModel::class),
    SessionExtensionFragment.Listener {

    override val binding: ActivitySubmitCustomReportBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySubmitCustomReportBinding.inflate(layoutInflater)
    }

    /**
     * Koin builds the view model with the cycle id from the intent as its only parameter.
     */
    override val viewModel: SubmitCustomReportViewModel by viewModel { parametersOf(testCycleId) }
    // The test cycle id from the launch intent, read on first use (a retained view model skips the
    // lambda above) and handed to the view model.
    private val testCycleId: String by lazy { intent.getStringExtra(KEY_TEST_CYCLE_ID).orEmpty() }
    /**
     * The last field list from the view model; populateFields reads it, and a new load replaces
     * it.
     */
    private var fieldData: List<CustomReportFieldData> = emptyList()
    private var submitInProgress = false
    /**
     * True while the indefinite running-out snackbar is shown, so it is added once and removed
     * only when present.
     */
    private var sessionWarningShown = false
    /**
     * Once true it never goes back to false (setSessionExpired cannot clear it), so the expired
     * dialog appears at most once per activity instance.
     */
    private var sessionExpiredShown = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        binding.backButton.setOnClickListener { onBackClicked() }
        binding.testSessionButton.setOnClickListener { onSubmitGuardClicked() }
        handleIntent(intent)
        // handleIntent runs first, so a report-created intent has already started finishing the
        // screen before start() is called.
        viewModel.start()
    }

    /**
     * Each stream feeds one handler, observed with this activity as lifecycle owner.
     */
    override fun observeViewModel(viewModel: SubmitCustomReportViewModel) {
        viewModel.loadingState.observe(this) { updateLoading(it) }
        viewModel.fields.observe(this) { onFieldsLoaded(it) }
        viewModel.reportLink.observe(this) { onReportLinkLoaded(it) }
        viewModel.activeTask.observe(this) { onActiveTaskChanged(viewModel, it) }
        viewModel.remainingTime.observe(this) { onRemainingTimeChanged(it) }
    }

    /**
     * A new intent goes through the same routing, so a report-created intent delivered to a
     * running instance closes it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Back always asks for confirmation; confirming cancels the report in the view model before
     * closing.
     */
    override fun onBackPressed() {
        showContentDialog(R.string.title_leave_bug_submission_dialog, R.string.message_leave_bug_submission_dialog,
            R.string.action_leave_page, R.string.action_stay,
            contentDialogType = ContentDialogType.CONFIRMATION, onPositive = {
                finishAfterLeave()
            })
    }

    /**
     * A press outside the focused text field drops focus and hides the keyboard. The event is
     * still passed to super, so the tap also reaches whatever it landed on.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = this.currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    currentFocus.clearFocus()
                    currentFocus.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onSessionExpired() {
        showSessionExpiredDialog()
    }

    /**
     * The warning is removed before the success message is added because removing it clears every
     * view in the notification container.
     */
    override fun onSessionExtended() {
        viewModel.refreshActiveTask()
        // The running-out warning goes with the old session's time; it can come again for the
        // extended session.
        updateSessionWarning(false)
        showExtensionSuccess()
    }

    /**
     * With the created flag set, the screen opens the bug report when a bug id exists and then
     * finishes either way. For example, createIntent(ctx, "c1", "b7", true) opens
     * BugReportActivity for c1 and b7, while the same call with no bug id only finishes.
     */
    private fun handleIntent(intent: Intent) {
        val bugId = intent.getStringExtra(KEY_BUG_ID).orEmpty()
        val cycleId = intent.getStringExtra(KEY_TEST_CYCLE_ID).orEmpty()
        if (intent.getBooleanExtra(KEY_REPORT_CREATED, false)) {
            if (!bugId.isNullOrBlank()) {
                startActivity(BugReportActivity.createIntent(this, cycleId, bugId))
            }
            finish()
            return
        }

        // On later intents the id stays the one from the first launch.
        viewModel.loadReportFields(testCycleId)
    }

    /**
     * Uses the first FEATURE and the first REPORT_TYPE field. A missing field gives an empty
     * dropdown and a hidden container. Each pick clears every option and then marks the first
     * whose title matches, so at most one option per field stays selected.
     */
    private fun populateFields() {
        val feature = fieldData.firstOrNull { it.fieldType == CustomReportFieldType.FEATURE }
        val reportType = fieldData.firstOrNull { it.fieldType == CustomReportFieldType.REPORT_TYPE }
        binding.featureTitle.setText(feature?.label)
        binding.featureDropdown.setItems(feature?.options?.map { it.title } ?: emptyList())
        binding.featureDropdown.setItemSelectedListener(object : DropdownSpinner.ItemSelectedListener {
            override fun onItemSelected(selected: String?) {
                feature?.options?.forEach { it.selected = false }
                feature?.options?.firstOrNull { it.title == selected }?.selected = true
                updateSubmitVisibility(feature, reportType)
            }
        })
        binding.featureContainer.isVisible = feature?.isNotEmpty() == true

        binding.reportTypeTitle.setText(reportType?.label)
        binding.reportTypeDropdown.setItems(reportType?.options?.map { it.title } ?: emptyList())
        binding.reportTypeDropdown.setItemSelectedListener(object : DropdownSpinner.ItemSelectedListener {
            override fun onItemSelected(selected: String?) {
                reportType?.options?.forEach { it.selected = false }
                reportType?.options?.firstOrNull { it.title == selected }?.selected = true
                updateSubmitVisibility(feature, reportType)
            }
        })
        binding.reportTypeContainer.isVisible = reportType?.isNotEmpty() == true

        // The click handler captures these field objects, so it submits whatever options the
        // listeners above marked.
        binding.submitButton.setOnClickListener { onSubmitClicked(feature, reportType) }
        updateSubmitVisibility(feature, reportType)
    }

    /**
     * A field with no selected option sends an empty id.
     */
    private fun onSubmitClicked(feature: CustomReportFieldData?, reportType: CustomReportFieldData?) {
        val featureId = feature?.getSelectedOption()?.id.orEmpty()
        val reportTypeId = reportType?.getSelectedOption()?.id.orEmpty()
        viewModel.submitReport(featureId, reportTypeId)
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun onSubmitGuardClicked() {
        if (submitInProgress) return
        submitInProgress = true
        showTestSessionDialog()
        submitInProgress = false
    }

    /**
     * Blank links are ignored and nothing opens.
     */
    private fun openClientLink(link: String) {
        if (link.isNullOrBlank().not()) {
            ExternalLinks.open(this, link, true)
        }
    }

    private fun finishAfterLeave() {
        viewModel.cancelReport(testCycleId)
        binding.toolBar.hideKeyboard()
        finish()
    }

    /**
     * Passing false has no effect, and once the flag is true it stays true.
     */
    private fun setSessionExpired(value: Boolean) {
        if (sessionExpiredShown.not()) {
            sessionExpiredShown = value
        }
    }

    private fun showSessionExpiredDialog() {
        if (sessionExpiredShown.not()) {
            setSessionExpired(true)
            showContentDialog(R.string.session_expired, R.string.custom_report_session_expiration_message,
                R.string.action_ok, contentDialogType = ContentDialogType.WARNING, onPositive = {
                    finishAfterExpiry()
                })
        }
    }

    private fun finishAfterExpiry() {
        binding.toolBar.hideKeyboard()
        finish()
    }

    /**
     * The extension sheet opens only for a non-empty active task of this same cycle; otherwise the
     * session counts as expired. The equality with a non-null id also guarantees testCycleData is
     * present for the `!!`.
     */
    private fun showTestSessionDialog() {
        val testCycleData = viewModel.activeTask.value?.testCycleData
        val activeTask = viewModel.activeTask.value
        if (activeTask != null && !activeTask.isEmpty() && testCycleId == testCycleData?.id) {
            SessionExtensionFragment.newInstance(testCycleId, testCycleData!!.activitySessionsEnabled)
                .show(supportFragmentManager, "test_session_fragment")
            return
        }
        showSessionExpiredDialog()
    }

    private fun showExtensionSuccess() {
        binding.notificationContainer.showMessage(R.string.test_session_successful_extension_message,
            backgroundRcsColor = R.color.Green)
    }

    /**
     * Passing true shows the warning once with no timeout; passing false removes everything in the
     * notification container, not just the warning.
     */
    private fun updateSessionWarning(showWarning: Boolean) {
        if (showWarning) {
            if (!sessionWarningShown) {
                binding.notificationContainer.showMessage(
                    R.string.test_session_running_out_warning_custom_report,
                    duration = Snackbar.LENGTH_INDEFINITE)
                sessionWarningShown = true
            }
        } else if (sessionWarningShown) {
            binding.notificationContainer.removeAllViews()
            sessionWarningShown = false
        }
    }

    private fun updateLoading(isLoading: Boolean) {
        binding.loadingIndicator.isVisible = isLoading
    }

    private fun onFieldsLoaded(data: List<CustomReportFieldData>) {
        this.fieldData = data
        populateFields()
    }

    private fun onReportLinkLoaded(data: CustomReportData) {
        openClientLink(data.getClientCreateReportLink())
    }

    /**
     * For example, with totalLength 600, timeLeft 300 starts the timer, timeLeft 700 shows the
     * expired dialog, and an active task for another cycle also shows it.
     */
    private fun onActiveTaskChanged(viewModel: SubmitCustomReportViewModel, data: ActiveTaskData) {
        val timeLeft = data.timeLeft
        val totalLength = data.totalLength
        // A timer starts only for 0 < timeLeft <= totalLength. For example, timeLeft 0 shows the
        // expired dialog instead.
        if (data.testCycleId == testCycleId && timeLeft > 0
            && timeLeft <= totalLength
        ) {
            viewModel.startSessionTimer(timeLeft, totalLength)
        } else {
            showSessionExpiredDialog()
        }
    }

    /**
     * A finished timer ends the session. Otherwise the badge and the warning snackbar both follow
     * shouldWarn.
     */
    private fun onRemainingTimeChanged(time: RemainingTime) {
        if (time.isFinished) {
            showSessionExpiredDialog()
        } else {
            val shouldWarn = time.shouldWarn
            binding.testSessionBadge.isVisible = shouldWarn
            updateSessionWarning(shouldWarn)
        }
    }

    // An optional field is always valid; a missing or required one needs a selected option.
    private fun updateSubmitVisibility(feature: CustomReportFieldData?, reportType: CustomReportFieldData?) {
        // For example, an optional feature with nothing picked plus a required report type with a
        // pick shows the actions, while a report type absent from the loaded fields keeps them
        // hidden.
        val featureValid = if (feature == null || feature.required) {
            feature?.getSelectedOption()?.isNotEmpty() == true
        } else {
            true
        }
        val reportTypeValid = if (reportType == null || reportType.required) {
            reportType?.getSelectedOption()?.isNotEmpty() == true
        } else {
            true
        }
        binding.reportActionContainer.isVisible = featureValid && reportTypeValid
    }

    /**
     * Intent extra keys shared by createIntent and handleIntent.
     */
    companion object {
        private const val KEY_BUG_ID = "key_bug_id"
        private const val KEY_REPORT_CREATED = "key_report_created"
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"

        /**
         * The bug id and the created flag are written only when meaningful. Readers fall back to
         * an empty string and false when they are absent.
         */
        fun createIntent(
            context: Context,
            testCycleId: String,
            bugId: String = "",
            reportCreated: Boolean = false
        ): Intent {
            val intent = Intent(context, SubmitCustomReportActivity::class.java)
            intent.putExtra(KEY_TEST_CYCLE_ID, testCycleId)
            if (bugId.isNotBlank()) {
                intent.putExtra(KEY_BUG_ID, bugId)
            }
            if (reportCreated) {
                intent.putExtra(KEY_REPORT_CREATED, true)
            }
            return intent
        }
    }
}
