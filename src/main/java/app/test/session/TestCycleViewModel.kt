/*
 * Loads test cycles on the view model's coroutine scope and publishes each one, wrapped as
 * TestSessionData, through read-only LiveData. Each load raises the shared loading flag and logs
 * an analytics event. It then publishes the list, or passes a network error that can retry the
 * same ids. The flag is cleared last.
 */
package app.test.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.repository.TestCycleRepository
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TestSessionData
import kotlinx.coroutines.launch
import analytics.AnalyticsManager
import app.network.ApiResult

class TestCycleViewModel(
    private val repository: TestCycleRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val cycleList = MutableLiveData<List<TestSessionData>>()
    val cycleListLiveData: LiveData<List<TestSessionData>> = cycleList

    private fun logCycleListAccessed(testId: String) {
        getAnalyticsManager().logEvent(
            "test_cycle_list_accessed",
            mapOf(
                "test_id" to testId
            )
        )
    }

    fun loadTestCycles(testCycleIds: List<String>) {
        viewModelScope.launch {
            loadingState.value = true
            // The list must not be empty: first() throws on an empty list before any request is
            // made, and only the first id tags the event.
            logCycleListAccessed(testCycleIds.first())
            repository.loadTestCycles(testCycleIds).apply {
                when (this) {
                    is ApiResult.Success -> {
                        cycleList.value = data.testSessions.map { TestSessionData(it) }
                    }
                    is ApiResult.Failure -> handleError(ErrorType.NetworkError(error.code, error.message) {
                        loadTestCycles(testCycleIds)
                    })
                }
            }
            loadingState.value = false
        }
    }

}
