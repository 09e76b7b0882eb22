/*
 * Drives a step-by-step test case execution: it creates or resumes an execution on the server,
 * loads the current step, moves between steps, records step results and finishes the run. Each
 * action launches a coroutine in viewModelScope that sets loadingState while it waits on
 * TestCaseExecutionRepository, then publishes the result through step, or through completed for
 * finishing. executionId is state shared by every call: it is set at construction or by
 * startTestCase, and each later request and analytics event reads it. A loaded step is published
 * only after a fresh active-task fetch confirms that this execution is the active task.
 */
package app.execution.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import analytics.AnalyticsManager
import app.network.ApiResult
import app.repository.ActiveTaskRepository
import app.repository.TestCaseExecutionRepository
import app.base.BaseActiveTaskViewModel

import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ActiveTaskType
import io.test.android.data.model.DeviceEnvironmentData
import io.test.android.data.model.ErrorType
import io.test.android.api.request.TestCaseExecutionRequest
import io.test.android.data.model.ExecuteTestCaseStepData
import io.test.android.data.model.TestCaseStatus
import io.test.android.data.model.TestCaseStepWithExecutionData

import kotlinx.coroutines.launch

/**
 * executionId is a var because startTestCase replaces it. resumed is passed to the first step
 * fetch and also triggers the resumed event.
 */
class TestCaseExecutionViewModel constructor(
    private var executionId: String,
    private val testCycleId: String,
    resumed: Boolean,
    private val repository: TestCaseExecutionRepository,
    private val currentTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager,
) : BaseActiveTaskViewModel(currentTaskRepository, analyticsManager) {

    private val mutableStep = MutableLiveData<TestCaseStepWithExecutionData>()
    val step: LiveData<TestCaseStepWithExecutionData> = mutableStep

    /**
     * Set to true when finishExecution succeeds and to false when it fails.
     */
    private val mutableCompleted = MutableLiveData<Boolean>()
    val completed: LiveData<Boolean> = mutableCompleted

    init {
        // A blank id waits for startTestCase to create the execution.
        if (executionId.isNotBlank()) fetchCurrentStep(resumed)
        // The resumed event is logged even when executionId is blank.
        if (resumed) {
            logResumed()
        }
    }

    /**
     * Starts an execution of the test case on the given device, then loads its first step. On
     * failure the retry action starts it again with the same arguments.
     */
    fun startTestCase(testCaseId: String, environmentData: DeviceEnvironmentData) {
        viewModelScope.launch {
            loadingState.value = true
            // The request combines testCycleId from the constructor with the given device
            // environment.
            when (val response = repository.executeTestCase(testCaseId, TestCaseExecutionRequest(testCycleId, environmentData))) {
                is ApiResult.Success -> {
                    // This must be stored before fetchCurrentStep runs, because that call reads
                    // executionId.
                    executionId = response.data.id
                    analyticsManager.trackEvent("test_case_started", mapOf("test_case_id" to testCaseId, "test_id" to testCycleId))
                    // A freshly started execution is fetched as not resumed.
                    fetchCurrentStep(false)
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        response.error.code,
                        response.error.message,
                        retryAction = { startTestCase(testCaseId, environmentData) }
                    )
                )
            }
            loadingState.value = false
        }
    }

    private fun fetchCurrentStep(resumed: Boolean) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.fetchCurrentStep(executionId, resumed)) {
                is ApiResult.Success -> {
                    // When the step is empty, step is not updated and loading simply ends.
                    if (result.data.isNotEmpty()) {
                        val activeTaskResult = currentTaskRepository.fetchActiveTask()
                        // The step is shown only if the active task is a test case execution with
                        // this same id. A failed fetch or any other task takes the else branch,
                        // where applyActiveTask gets an empty ActiveTaskData and step is left
                        // unchanged.
                        if (activeTaskResult is ApiResult.Success &&
                            activeTaskResult.data.taskType == ActiveTaskType.TEST_CASE_EXECUTION &&
                            activeTaskResult.data.id == executionId
                        ) {
                            applyActiveTask(activeTaskResult.data)
                            mutableStep.value = result.data
                        } else {
                            applyActiveTask(ActiveTaskData())
                        }
                    }
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        result.error.code,
                        result.error.message
                    )
                )
            }
            loadingState.value = false
        }
    }

    private fun moveToStep(stepId: String) {
        viewModelScope.launch {
            loadingState.value = true
            // Uses the same active-task check as fetchCurrentStep, but without the empty-step
            // test.
            when (val result = repository.moveToStep(stepId, executionId)) {
                is ApiResult.Success -> {
                    val activeTaskResult = currentTaskRepository.fetchActiveTask()
                    if (activeTaskResult is ApiResult.Success &&
                        activeTaskResult.data.taskType == ActiveTaskType.TEST_CASE_EXECUTION &&
                        activeTaskResult.data.id == executionId
                    ) {
                        applyActiveTask(activeTaskResult.data)
                        mutableStep.value = result.data
                    } else {
                        applyActiveTask(ActiveTaskData())
                    }
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        result.error.code,
                        result.error.message
                    )
                )
            }
            loadingState.value = false
        }
    }

    fun finishExecution() {
        viewModelScope.launch {
            loadingState.value = true
            // Only success or failure matters here; the response data is not read.
            when (repository.finishExecution(executionId)) {
                is ApiResult.Success -> {
                    mutableCompleted.value = true
                    // A successful finish logs the cancelled event.
                    logCancelled()
                }
                is ApiResult.Failure -> mutableCompleted.value = false
            }
            loadingState.value = false
        }
    }

    fun rollbackStep() {
        viewModelScope.launch {
            loadingState.value = true
            // Sends the current step id, which is an empty string when no step is loaded.
            when (val result = repository.rollbackStep(getCurrentStepId(), executionId)) {
                is ApiResult.Success -> {
                    // The server gives back the step to return to. moveToStep launches its own
                    // coroutine, which clears loadingState when it ends, so this branch leaves it
                    // set.
                    moveToStep(result.data.previousStepId)
                }
                is ApiResult.Failure -> {
                    handleError(
                        ErrorType.NetworkError(
                            result.error.code,
                            result.error.message
                        )
                    )
                    // Only the failure branch clears loading in this coroutine.
                    loadingState.value = false
                }
            }
        }
    }

    fun executeStep(testCaseExecution: ExecuteTestCaseStepData) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.executeStep(testCaseExecution)) {
                is ApiResult.Success -> {
                    // The execution status reported after this step was executed.
                    val previousStatus = result.data.testCaseExecution.status
                    val nextStepId = step.value?.nextStepId ?: ""
                    // A RESERVED status advances when a next step id exists. Otherwise the status
                    // is written into the current step, so RESERVED with an empty nextStepId
                    // becomes updateStatus(RESERVED).
                    if (previousStatus == TestCaseStatus.RESERVED && !nextStepId.isBlank()) {
                        moveToNextStep()
                    } else {
                        updateStatus(previousStatus)
                    }
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        result.error.code,
                        result.error.message
                    )
                )
            }
            loadingState.value = false
        }
    }

    /**
     * Copies the step with only the execution status replaced; with no step loaded it does
     * nothing.
     */
    private fun updateStatus(status: TestCaseStatus) {
        step.value?.let {
            mutableStep.value = it.copy(
                testCaseExecution = it.testCaseExecution.copy(
                    status = status
                )
            )
        }
    }

    /**
     * Returns an empty string until a step has been loaded.
     */
    fun getCurrentStepId(): String {
        return step.value?.stepId ?: ""
    }

    fun moveToNextStep() {
        val currentStep = step.value
        // Does nothing before a step loads or when there is no next step.
        if (currentStep != null && currentStep.hasNextStep()) {
            moveToStep(currentStep.nextStepId)
        }
    }

    fun moveToPreviousStep() {
        val currentStep = step.value
        // Does nothing before a step loads or when there is no previous step.
        if (currentStep != null && currentStep.hasPreviousStep()) {
            moveToStep(currentStep.previousStepId)
        }
    }

    /**
     * Resets only isInitialState and keeps the rest of the step as it is.
     */
    fun clearStepStatus() {
        step.value?.let {
            mutableStep.value = it.copy(
                isInitialState = false
            )
        }
    }

    private fun logResumed() {
        logEvent("test_case_resumed")
    }

    private fun logCancelled() {
        logEvent("test_case_cancelled")
    }

    fun logReportSubmitted() {
        logEvent("test_case_report_submitted")
    }

    fun logForceCancelled() {
        logEvent("test_case_force_cancelled")
    }

    fun logSessionTimeEnded() {
        logEvent("test_case_session_time_ended")
    }

    /**
     * Every event carries the executionId current at call time, which stays blank until an
     * execution exists.
     */
    private fun logEvent(event: String) {
        analyticsManager.logEvent(
            event,
            mapOf(
                "test_case_execution_id" to executionId,
                "test_id" to testCycleId
            )
        )
    }
}
