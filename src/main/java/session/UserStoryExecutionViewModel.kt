/*
 * Each action launches one API call in viewModelScope. Success becomes a status string on a
 * LiveData the screen observes, and failure goes to handleError.
 */
package session

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseActiveTaskViewModel
import app.network.ApiResult
import app.network.withApiCall
import app.repository.ActiveTaskRepository
import io.test.android.api.request.SubmitUserStoryRequest
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * A user story's running execution: submits the tester's result or aborts it. leavePageMessage
 * and cancelMessage carry the execution's new status once the server has taken the submit or the
 * abort.
 */
class UserStoryExecutionViewModel(
    private val api: TesterApi,
    activeTaskRepository: ActiveTaskRepository,
    analyticsManager: AnalyticsManager
) : BaseActiveTaskViewModel(activeTaskRepository, analyticsManager) {
    /**
     * Set to the submitted execution's status, or to an empty string when the response has none.
     */
    private val _leavePageMessage = MutableLiveData<String?>()
    val leavePageMessage: LiveData<String?> = _leavePageMessage
    /**
     * Set to the status after the cancellation, or empty when absent.
     */
    private val _cancelMessage = MutableLiveData<String?>()
    val cancelMessage: LiveData<String?> = _cancelMessage

    fun submit(request: SubmitUserStoryRequest, executionId: String) {
        viewModelScope.launch {
            // loadingState covers only the submit; it is cleared after either outcome, since both
            // branches fall through to the reset below.
            loadingState.value = true
            when (val result = withApiCall { api.submitUserStoryExecution(request, executionId) }) {
                is ApiResult.Success -> _leavePageMessage.value = result.data.execution?.status.orEmpty()
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
            loadingState.value = false
        }
    }

    fun abort(executionId: String) {
        viewModelScope.launch {
            // Unlike submit, abort shows no loading state. Its error carries a retry that calls
            // abort again with the same id.
            when (val result = withApiCall { api.cancelUserStoryExecution(executionId) }) {
                is ApiResult.Success -> _cancelMessage.value = result.data.execution?.status.orEmpty()
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { abort(executionId) })
            }
        }
    }
}
