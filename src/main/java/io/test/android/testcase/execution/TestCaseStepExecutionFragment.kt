/*
 * Runs one step of a test case execution and the session around it. It builds its view model from
 * the navigation arguments and observes the loading, active-task, remaining-time, step and
 * completion streams. When a step arrives in its initial state, it swaps a child step fragment
 * into the step container. Button presses go either to the view model or to that child, which it
 * finds by tag; the child reports back through the ExecutionListener callbacks. Bug results come
 * back through the back-stack saved state handle or through onActivityResult with request code
 * 111. Two flags make the five-minute warning and the session-ended dialog each appear at most
 * once per fragment instance.
 */
package io.test.android.testcase.execution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import app.dialogs.PermissionBaseFragment
import base.viewBinding as bindings
import extensions.debounceClick
import utils.hideKeyboard
import io.test.android.R
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.DeviceEnvironmentData
import io.test.android.data.model.ExecuteTestCaseStepData
import io.test.android.data.model.RemainingTime
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.data.model.TestCaseStatus
import io.test.android.data.model.TestCaseStepExecutionStatus
import io.test.android.data.model.TestCaseStepWithExecutionData
import io.test.android.databinding.FragmentTestCaseStepExecutionBinding
import io.test.android.showNotification as showColoredSnackbar
import io.test.android.testcycles.BugReportActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.execution.ui.TestCaseExecutionViewModel

/**
 * Implements the child step fragment's listener so the child can report status, loading, bug
 * clicks and finished steps back to this host.
 */
class TestCaseStepExecutionFragment :
    PermissionBaseFragment<TestCaseExecutionViewModel>(
        R.layout.fragment_test_case_step_execution,
        TestCaseExecutionViewModel::class
    ),
    TestCaseExecutionStepFragment.ExecutionListener {

    private val binding by bindings(
        FragmentTestCaseStepExecutionBinding::bind
    )
    /**
     * The Koin factory lambda runs only when the view model is first created, so readArguments is
     * evaluated once per view model, not once per fragment.
     */
    override val viewModel: TestCaseExecutionViewModel by viewModel { readArguments() }

    /**
     * Both flags start false on every new fragment instance, so after recreation the warning and
     * the ended dialog can show again.
     */
    private var fiveMinuteWarningShown = false
    private var sessionEndedShown = false
    // Read from the arguments on first use, not in readArguments, which a retained view model skips.
    private val resumeExecution: Boolean by lazy { arguments?.getBoolean("key_execution_resume") ?: false }
    /**
     * Starts as an empty default until the step stream emits. onStatusChanged, onAddBug and
     * onContinueClick all read whatever was stored last.
     */
    private var stepData = TestCaseStepWithExecutionData()

    /**
     * Falls back to an empty string when the argument is absent. The value is passed on to the
     * view model and to both bug screens.
     */
    private val cycleId by lazy { arguments?.getString("key_test_cycle_id") ?: "" }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.sessionTimer.sessionTitle.setText(getString(R.string.title_test_case_session))
        binding.toolbar.cancelButton.setOnClickListener { onCancelClick(it) }

        binding.actionBack.debounceClick { onBackClick() }
        binding.continueAction.debounceClick { onContinueClick() }
        binding.submitReportAction.debounceClick { onSubmitReportClick() }
    }

    /**
     * Accessing viewModel here creates it. A non-null savedInstanceState means the fragment is
     * being recreated, and skipping startTestCase then keeps the execution from being started
     * twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened with a test case instead of an execution: the execution starts here, once.
        val testCaseId = arguments?.getString("key_test_case_id").orEmpty()
        if (savedInstanceState == null && testCaseId.isNotBlank()) viewModel.startTestCase(testCaseId, DeviceEnvironmentData())
    }

    /**
     * The bug-data live data belongs to the current back-stack entry, which the bug report screen
     * writes into. After a value is forwarded it is reset to null, because LiveData replays its
     * last value to a new view observer, and the same bug would otherwise be submitted again.
     */
    override fun bindViewModel(viewModel: TestCaseExecutionViewModel) {
        val bugDataStateHandle = findNavController()
            .currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<TestCaseShortBugData?>("key_bug_data")
        bugDataStateHandle?.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                findStepFragment()?.submitReportedBug(data)
                bugDataStateHandle.value = null
            }
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        viewModel.activeTask.observe(viewLifecycleOwner) { onActiveTaskChanged(viewModel, it) }
        viewModel.remainingTime.observe(viewLifecycleOwner) { onRemainingTimeChanged(it) }
        viewModel.step.observe(viewLifecycleOwner) { onStepDataChanged(it) }
        viewModel.completed.observe(viewLifecycleOwner) { onCancelStateChanged(it) }
    }

    /**
     * Runs on every start, including each return from the bug report activities, not only on the
     * first display.
     */
    override fun onStart() {
        super.onStart()
        viewModel.setActive()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tying the callback to this fragment's lifecycle removes it automatically when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            // Registered disabled, so back presses are not intercepted
        }
    }

    /**
     * Request code 111 matches the one used for TestCaseBugType.BUG in onBugClicked. An OK result
     * carrying a non-blank bug id tells the child to drop that bug; every other result goes to
     * super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val bugId = data?.getStringExtra("key_bug_id")
            if (bugId != null && !bugId.isBlank()) {
                findStepFragment()?.onBugDeleted(bugId)
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An empty task means the session no longer exists, so the ended dialog opens. Otherwise the
     * timer is fed from the task's timeLeft and totalLength.
     */
    private fun onActiveTaskChanged(
        viewModel: TestCaseExecutionViewModel,
        it: ActiveTaskData
    ) {
        if (!it.isEmpty()) {
            viewModel.updateTimer(it.timeLeft, it.totalLength)
        } else {
            showSessionEndedDialog(true)
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.loadingIndicator.isVisible = loading
    }

    /**
     * True means cancelling succeeded and the activity closes. False means it failed, and the user
     * can retry or force quit.
     */
    private fun onCancelStateChanged(completed: Boolean) {
        if (completed) {
            activity?.finish()
        } else {
            showCancelFailedDialog()
        }
    }

    private fun onStepDataChanged(data: TestCaseStepWithExecutionData) {
        stepData = data
        updateForStatus()
    }

    /**
     * The known bugs are copied into an ArrayList because bundleOf needs a type a Bundle can
     * store.
     */
    override fun onAddBug() {
        findNavController().navigate(
            R.id.action_testCaseExecutionRootFragment_to_bugReportFragment,
            bundleOf("key_test_cycle_id" to cycleId, "key_test_case_step_id" to viewModel.getCurrentStepId(),
                "key_known_bugs" to ArrayList(stepData.knownBugs))
        )
    }

    /**
     * Only BUG is started for a result, so only deletions made there reach onActivityResult.
     * Reproductions open without a result, and any other bug type is ignored.
     */
    override fun onBugClicked(bugId: String, bugType: TestCaseBugType) {
        when (bugType) {
            TestCaseBugType.BUG -> {
                val intent = BugReportActivity.createIntent(requireContext(), cycleId, bugId)
                startActivityForResult(intent, 111)
            }
            TestCaseBugType.BUG_REPRODUCTION -> {
                startActivity(
                    TestCaseExecutionSubmitReproductionActivity.buildIntent(
                        requireContext(),
                        bugId,
                        cycleId,
                        "",
                        showDetails = true
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * CAN_NOT_TEST always hides continue and shows submit. For any other status,
     * stepData.canContinue() decides.
     */
    override fun onStatusChanged(actionStatus: TestCaseStepExecutionStatus) {
        if (actionStatus == TestCaseStepExecutionStatus.CAN_NOT_TEST) {
            updateActionButtons(false)
        } else {
            updateActionButtons(stepData.canContinue())
        }
    }

    override fun onStepLoadingChanged(loading: Boolean) {
        binding.loadingIndicator.isVisible = loading
    }

    override fun onSubmitStep(testCaseExecution: ExecuteTestCaseStepData) {
        viewModel.executeStep(testCaseExecution)
    }

    private fun readArguments(): ParametersHolder {
        val testCaseExecutionId = arguments?.getString("key_test_case_execution_id") ?: ""
        return parametersOf(testCaseExecutionId, cycleId, resumeExecution)
    }

    private fun showLeaveEditingDialog() {
        showContentDialogFromResources(
            R.string.title_dialog_leave_page_editing,
            R.string.message_delete_unsaved_test_case_bugs,
            R.string.action_delete_unsaved_test_case_bugs,
            R.string.action_stay,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = { discardUnsavedBugs() }
        )
    }

    private fun discardUnsavedBugs() {
        viewModel.rollbackStep()
    }

    /**
     * If the child still has pending uploads, going back first asks whether to discard them, and
     * confirming rolls the step back. Otherwise the view model moves to the previous step.
     */
    private fun onBackClick() {
        binding.root.hideKeyboard()
        val stepFragment = findStepFragment()
        if (stepFragment?.hasPendingUploads() == true) {
            showLeaveEditingDialog()
        } else {
            viewModel.moveToPreviousStep()
        }
    }

    /**
     * A precondition step just advances. Other steps are submitted through the child, which hands
     * the result back through onSubmitStep.
     */
    private fun onContinueClick() {
        binding.root.hideKeyboard()
        if (stepData.isPreCondition()) {
            viewModel.moveToNextStep()
        } else {
            findStepFragment()?.submitStep()
        }
    }

    private fun onSubmitReportClick() {
        binding.root.hideKeyboard()
        findStepFragment()?.submitStep()
    }

    private fun findStepFragment(): TestCaseExecutionStepFragment? {
        return childFragmentManager.findFragmentByTag("tag_test_case_execution_step_page") as? TestCaseExecutionStepFragment
    }

    private fun applyWarningColors() {
        val redColor = Color.RED
        binding.sessionTimer.timeProgress.progressTintList = ColorStateList.valueOf(redColor)
        binding.sessionTimer.timeLeftText.setTextColor(redColor)
        binding.sessionTimer.sessionTitle.setTextColor(redColor)
    }

    /**
     * The card is only ever revealed here, never hidden. For example, while progress is 0 it stays
     * hidden; the first positive progress shows it; after that the early return leaves it visible
     * even if progress drops back to 0.
     */
    private fun updateRemainingTime(remainingTime: RemainingTime) {
        binding.sessionTimer.timeLeftText.text = remainingTime.formattedTime
        binding.sessionTimer.timeProgress.progress = remainingTime.progress
        if (binding.sessionCard.isVisible) {
            return
        }
        binding.sessionCard.isVisible = remainingTime.progress > 0
    }

    /**
     * Each tick updates the display first, then checks the warning, then checks whether the
     * session has ended.
     */
    private fun onRemainingTimeChanged(remainingTime: RemainingTime) {
        updateRemainingTime(remainingTime)
        checkFiveMinuteWarning(remainingTime.shouldWarn)
        showSessionEndedDialog(remainingTime.isFinished)
    }

    /**
     * The warning and the red timer colours switch on together, once, and the colours are never
     * reset in this class.
     */
    private fun checkFiveMinuteWarning(warned: Boolean) {
        if (warned && !fiveMinuteWarningShown) {
            showFiveMinuteWarning()
            applyWarningColors()
            fiveMinuteWarningShown = true
        }
    }

    private fun showFiveMinuteWarning() {
        binding.notificationContainer.showColoredSnackbar(
            R.string.message_test_case_time_less_than_5_minutes,
            R.color.Orange,
            duration = 5000
        )
    }

    /**
     * Returns unless the session is finished and the dialog has not been shown yet. A blank
     * message falls back to the default text, and both callers here pass no message.
     */
    private fun showSessionEndedDialog(finished: Boolean, message: String = "") {
        if (!finished || sessionEndedShown) {
            return
        }
        val title = getString(R.string.title_test_case_session_time_ended)
        val messageText = if (message.isBlank()) {
            getString(R.string.message_test_case_session_time_ended)
        } else {
            message
        }
        showContentDialog(
            title,
            messageText,
            R.string.action_leave_page,
            contentType = ContentDialogType.WARNING,
            primaryAction = { leaveAfterSessionEnd() }
        )
        sessionEndedShown = true
    }

    /**
     * The session-end event is logged before the activity closes.
     */
    private fun leaveAfterSessionEnd() {
        viewModel.logSessionTimeEnded()
        activity?.finish()
    }

    /**
     * For RESERVED, the child fragment is replaced only when the step is in its initial state;
     * later emissions of the same step just refresh the buttons. Continue and submit are always
     * shown opposite each other. COMPLETED logs the submitted report and closes; any other status
     * opens the incorrect-status dialog.
     */
    private fun updateForStatus() {
        when (stepData.testCaseExecution.status) {
            TestCaseStatus.RESERVED -> {
                if (stepData.isInitialState) {
                    val stepFragment = TestCaseExecutionStepFragment.newInstance(
                        stepData
                    )
                    childFragmentManager.beginTransaction()
                        .replace(
                            binding.stepContainer.id,
                            stepFragment,
                            "tag_test_case_execution_step_page"
                        )
                        .commit()
                    viewModel.clearStepStatus()
                }
                val canContinue = stepData.canContinue()
                binding.actionBack.isVisible = stepData.hasPreviousStep()
                binding.continueAction.isVisible = canContinue
                binding.submitReportAction.isVisible = !canContinue
            }
            TestCaseStatus.COMPLETED -> {
                viewModel.logReportSubmitted()
                activity?.finish()
            }
            else -> {
                showIncorrectStatusDialog()
            }
        }
    }

    /**
     * Reuses the session-ended title, paired with the incorrect-status message.
     */
    private fun showIncorrectStatusDialog() {
        val title = getString(R.string.title_test_case_session_time_ended)
        val message = getString(R.string.message_test_case_execution_incorrect_status)
        showContentDialog(
            title,
            message,
            R.string.action_leave_page,
            contentType = ContentDialogType.WARNING,
            primaryAction = { finishActivity() }
        )
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Confirming calls finishExecution, and the outcome arrives later through the completed stream
     * in onCancelStateChanged.
     */
    private fun onCancelClick(view: View) {
        showContentDialogFromResources(
            R.string.title_cancel_test_case_,
            R.string.message_cancel_test_case_execution,
            R.string.title_cancel_test_case,
            R.string.action_resume,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = { cancelExecution() }
        )
    }

    /**
     * Retrying repeats the same finishExecution call as the first cancel. Force quit logs the
     * event and closes without waiting for the view model.
     */
    private fun showCancelFailedDialog() {
        showContentDialogFromResources(
            R.string.title_unable_to_cancel,
            R.string.message_unable_to_cancel,
            R.string.action_try_again,
            R.string.title_force_quit,
            dialogType = ContentDialogType.CONFIRMATION,
            positiveCallback = { retryCancel() },
            negativeCallback = { exitAndFinish() }
        )
    }

    private fun retryCancel() {
        viewModel.finishExecution()
    }

    private fun cancelExecution() {
        viewModel.finishExecution()
    }

    private fun exitAndFinish() {
        viewModel.logForceCancelled()
        activity?.finish()
    }

    /**
     * Continue and submit always get opposite visibility.
     */
    private fun updateActionButtons(visible: Boolean) {
        binding.continueAction.isVisible = visible
        binding.submitReportAction.isVisible = !visible
    }

    companion object
}
