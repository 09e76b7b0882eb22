/*
 * Searches the known bugs of one test cycle and exposes the query, the result list and a
 * refreshing flag as StateFlows. Every search goes through refresh. It records the query, cancels
 * any search still running and starts a new one, so only the latest query's result is written.
 */
package zennelor

import analytics.AnalyticsManager
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.BugListData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** The known bugs of a test cycle whose text holds the query; a newer search replaces an older one. */
class ZenneLorViewModel(private val testCycleId: String, private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    private val mutableRefreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = mutableRefreshing
    private val mutableQuery = MutableStateFlow("")
    val query: StateFlow<String> = mutableQuery
    private val mutableBugList = MutableStateFlow(BugListData())
    val bugList: StateFlow<BugListData> = mutableBugList
    private var loading: Job? = null

    /**
     * The first search starts on creation with an empty query, which sends no query at all.
     */
    init {
        refresh("")
    }

    fun updateSearchQuery(text: String) = refresh(text)

    fun refresh(query: String) {
        mutableQuery.value = query
        loading?.cancel()
        loading = viewModelScope.launch {
            mutableRefreshing.value = true
            // A blank query is sent as null; for example "  " asks for the cycle's bugs without a
            // query.
            val result = withApiCall { api.getTestCycleZenneLor(testCycleId, query = query.ifBlank { null }) }
            mutableBugList.value = when (result) {
                is ApiResult.Success -> BugListData(result.data)
                is ApiResult.Failure -> BugListData(bugsFetched = true, fetchFailed = true)
            }
            mutableRefreshing.value = false
        }
    }

    fun markBugClicked(bugId: String) {
        getAnalyticsManager().trackEvent("known_bug_clicked", mapOf("bug_id" to bugId))
    }
}
