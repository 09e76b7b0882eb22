/*
 * Loads the bug list for a test cycle, optionally narrowed to one reproduction, and publishes it
 * to observers as BugData. loadBugs runs in viewModelScope and raises loadingState before calling
 * the repository. It then either publishes the mapped results or hands a retryable network error
 * to handleError, and lowers loadingState after either branch.
 */
package app.execution.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.repository.BugsListRepository
import io.test.android.api.response.BugReport
import io.test.android.data.model.BugData
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import analytics.AnalyticsManager
import app.network.ApiResult

class BugsListViewModel(
    private val bugsListRepository: BugsListRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    /**
     * Null both before the first load and when a successful response carries no data, so observers
     * cannot tell those two cases apart.
     */
    private val mutableBugs = MutableLiveData<List<BugData>?>()
    val bugs: LiveData<List<BugData>?> = mutableBugs

    fun loadBugs(testCycleId: String, reproductionId: String? =null) {
        viewModelScope.launch {
            loadingState.value = true
            // The retry lambda calls loadBugs again with the same ids, which launches a fresh
            // coroutine rather than resuming this one.
            when (val response = bugsListRepository.fetchBugs(
                testCycleId,
                statuses = emptyList(),
                reproductionId = reproductionId,
                ignorePagination = true,
                includeCustomFields = true
            )) {
                is ApiResult.Success -> {
                    mutableBugs.value = response.data?.map {
                        BugData(BugReport(it))
                    }

                }

                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(
                        response.error.code,
                        response.error.message,
                        retryAction = { loadBugs(testCycleId, reproductionId) }
                    )
                )
            }

            loadingState.value = false
        }
    }
}
