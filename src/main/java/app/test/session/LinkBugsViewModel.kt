/*
 * Searches a test cycle's bugs by feature and text and publishes them as BugData. Each searchBugs
 * call cancels the previous search job before launching the next one, so an unfinished earlier
 * search is stopped. Errors go to BaseViewModel's handling and leave bugs as they were.
 */
package app.test.session

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.BugReport
import io.test.android.data.model.BugData
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** The test cycle's bugs of the given features that match the query; a newer search replaces an older one. */
class LinkBugsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    /**
     * Null before the first success and when the reply's bug list is null. An empty list means no
     * matches.
     */
    private val mutableBugs = MutableLiveData<List<BugData>?>()
    val bugs: LiveData<List<BugData>?> = mutableBugs
    private var search: Job? = null

    fun searchBugs(featureIds: List<String>, testCycleId: String, query: String = "") {
        search?.cancel()
        search = viewModelScope.launch {
            // A blank query is sent as null, so empty and whitespace-only text search alike. Every
            // filter other than the features is left null.
            val result = withApiCall {
                api.getTestCycleBugs(
                    testCycleId, featureIds = featureIds, severities = null, submitter = null,
                    availableForReproduction = null, withKnown = null, order = null, query = query.ifBlank { null }
                )
            }
            when (result) {
                is ApiResult.Success -> mutableBugs.value = result.data.bugs?.map { BugData(BugReport(it)) }
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
        }
    }
}
