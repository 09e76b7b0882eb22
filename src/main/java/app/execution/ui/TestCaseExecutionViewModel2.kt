/*
 * Starts execution of a test case within a test cycle for a given device environment and exposes
 * the returned execution record. startTestCase sends the request through the repository inside
 * viewModelScope. On success it publishes the data and then records an analytics event; on failure
 * it passes a network error with a re-run action to handleError. loadingState is raised before the
 * call and lowered only after either branch finishes.
 */
package app.execution.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.repository.TestCaseExecutionRepository
import io.test.android.api.request.TestCaseExecutionRequest
import io.test.android.data.model.DeviceEnvironmentData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TestCaseExecutionData
import kotlinx.coroutines.launch
import analytics.AnalyticsManager
import app.network.ApiResult

class TestCaseExecutionViewModel2(
    analyticsManager: AnalyticsManager,
    private val testCaseExecutionRepository: TestCaseExecutionRepository

) : BaseViewModel(analyticsManager) {

    /**
     * Stays null until the first successful start, and a success whose data is null also publishes
     * null.
     */
    private val mutableExecutionData = MutableLiveData<TestCaseExecutionData?>()
    val executionData: LiveData<TestCaseExecutionData?> = mutableExecutionData

    private fun trackTestCaseStarted(testCaseId: String, testId: String) {
        val items = mapOf(
            "test_case_id" to testCaseId,
            "test_id" to testId
        )
        analyticsManager.trackEvent("test_case_started", items)
    }

    fun startTestCase(testCaseId: String, testCycleId: String, environmentData: DeviceEnvironmentData) {
        viewModelScope.launch {
            loadingState.value = true
            when (val response = testCaseExecutionRepository.executeTestCase(testCaseId, TestCaseExecutionRequest(testCycleId, environmentData))) {
                is ApiResult.Success -> {
                    mutableExecutionData.value = response.data
                    // Tracking runs only in the success branch, after the LiveData update, so
                    // failed starts send no event.
                    trackTestCaseStarted(testCaseId, testCycleId)
                }
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        response.error.code,
                        response.error.message,
                        action = { startTestCase(testCaseId, testCycleId, environmentData) }
                    )
                )
            }
            loadingState.value = false
        }
    }
}
