/*
 * Each of the four actions runs one repository call in viewModelScope and holds loadingState true
 * around it. On failure, each reports a network error whose retry repeats the same action with the
 * same arguments. Starting or cancelling publishes the returned execution in runningExecution and
 * calls resetActiveTask. Lasting state goes out as LiveData and one-off events as
 * MutableLiveValue.
 */
package viewmodel

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseActiveTaskViewModel
import app.livedata.MutableLiveValue
import app.network.ApiResult
import app.repository.ActiveTaskRepository
import app.repository.BugReportConfirmationRepository
import io.test.android.api.request.BugReportConfirmationSubmitRequest
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.BugConfirmationStatus
import io.test.android.data.model.BugReportConfirmationData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.RunningBugReportConfirmationExecutionData
import kotlinx.coroutines.launch

/**
 * A bug report confirmation: loads it with the tester's active task, starts an execution, and
 * cancels or submits it.
 */
class BugReportConfirmationViewModel(
    private val repository: BugReportConfirmationRepository,
    private val activeTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager
) : BaseActiveTaskViewModel(activeTaskRepository, analyticsManager) {

    private val mutableConfirmationData = MutableLiveData<BugReportConfirmationData>()
    val confirmationData: LiveData<BugReportConfirmationData> = mutableConfirmationData

    /** A change of the confirmation's state to announce once: PENDING when an execution has started. */
    val confirmationStatus = MutableLiveValue<BugConfirmationStatus?>()

    /** The id of the submitted execution. */
    val submitResult = MutableLiveValue<String>()

    /**
     * The execution last started or cancelled; each such call replaces it whole.
     */
    private val mutableRunningExecution = MutableLiveData<RunningBugReportConfirmationExecutionData>()
    val runningExecution: LiveData<RunningBugReportConfirmationExecutionData> = mutableRunningExecution

    fun loadConfirmation(taskId: String) {
        viewModelScope.launch {
            loadingState.value = true
            // A failed or empty active task fetch is replaced by an empty ActiveTaskData, so only
            // the confirmation fetch decides success. The two fetches run one after the other.
            val activeTask = (activeTaskRepository.fetchActiveTask() as? ApiResult.Success)?.data ?: ActiveTaskData()
            when (val result = repository.fetchConfirmation(taskId)) {
                is ApiResult.Success -> mutableConfirmationData.value = BugReportConfirmationData(result.data, activeTask)
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) { loadConfirmation(taskId) }
                )
            }
            // Set back to false after either branch, including after handleError.
            loadingState.value = false
        }
    }

    fun startConfirmation(taskId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.startConfirmation(taskId)) {
                is ApiResult.Success -> {
                    // A null response body still produces a value, built from a null running
                    // execution.
                    mutableRunningExecution.value = RunningBugReportConfirmationExecutionData(result.data?.runningExecution)
                    confirmationStatus.emit(BugConfirmationStatus.PENDING)
                    // Called only on success; a failed start leaves the active task as it was.
                    resetActiveTask()
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) { startConfirmation(taskId) }
                )
            }
            loadingState.value = false
        }
    }

    fun cancelConfirmation(executionId: String) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.cancelExecution(executionId)) {
                is ApiResult.Success -> {
                    // Here the response itself is the execution, while for a start it sits under
                    // runningExecution.
                    mutableRunningExecution.value = RunningBugReportConfirmationExecutionData(result.data)
                    resetActiveTask()
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) { cancelConfirmation(executionId) }
                )
            }
            loadingState.value = false
        }
    }

    fun submitConfirmation(executionId: String, request: BugReportConfirmationSubmitRequest) {
        viewModelScope.launch {
            loadingState.value = true
            // On success the submitted execution's id is announced. When the response carries no
            // id, the id passed in is used instead.
            when (val result = repository.submitExecution(executionId, request)) {
                is ApiResult.Success -> submitResult.emit(result.data.id ?: executionId)
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message) {
                        // The retry resends the same request object.
                        submitConfirmation(executionId, request)
                    }
                )
            }
            loadingState.value = false
        }
    }
}
