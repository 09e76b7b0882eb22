/*
 * Holds the list state for one activity kind. The last search text and time filter are kept in
 * fields, and search, select and refresh all reload through refresh, so each request combines
 * both. refresh picks the endpoint by id, publishes the items and their count, and toggles
 * refreshing around the call. A failure goes to handleError with a retry that calls refresh again
 * for the same id, reading duration and query as they are at retry time.
 */
package io.test.android.login.ui.dashboard.history.activities

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.TesterActivityInfoType
import io.test.android.data.model.ErrorType
import io.test.android.data.model.SingleSelectionData
import io.test.android.data.model.TesterActivityFiltersData
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * One kind of past activity (id is its activity dashboard key, e.g. "bugs"), filtered by the chosen
 * time filter and the search text; also the time filters the dashboard offers.
 */
class ActivityListViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    BaseViewModel(analyticsManager) {
    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean> = _refreshing
    private val _titleCount = MutableLiveData<Int>()
    val titleCount: LiveData<Int> = _titleCount
    private val _activities = MutableLiveData<List<TesterActivityInfoType>>()
    val activities: LiveData<List<TesterActivityInfoType>> = _activities
    private val _timeFilters = MutableLiveData<ArrayList<SingleSelectionData>>()
    val timeFilters: LiveData<ArrayList<SingleSelectionData>> = _timeFilters

    /**
     * Null means no filter is sent. Blank search text and a filter with a blank key both store
     * null, so choosing a filter keyed "" after one keyed "x" drops the time limit.
     */
    private var duration: String? = null
    private var query: String? = null

    fun search(id: String, text: String) {
        query = text.ifBlank { null }
        refresh(id)
    }

    fun select(id: String, filter: SingleSelectionData) {
        duration = filter.key.ifBlank { null }
        refresh(id)
    }

    fun refresh(id: String) {
        viewModelScope.launch {
            _refreshing.value = true
            when (val result = withApiCall { load(id, duration, query) }) {
                is ApiResult.Success -> {
                    _activities.value = result.data
                    // The count is the size of the returned list, not a separate total.
                    _titleCount.value = result.data.size
                }
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { refresh(id) })
            }
            // Runs after either branch, so refreshing returns to false after a failure too.
            _refreshing.value = false
        }
    }

    /** The dashboard's time filters, the default one chosen. */
    fun loadTimeFilters() {
        viewModelScope.launch {
            // Only the response's time filters are kept, each wrapped as a SingleSelectionData.
            when (val result = withApiCall { TesterActivityFiltersData(api.getTesterActivityFilters().filters) }) {
                is ApiResult.Success -> _timeFilters.value = ArrayList(result.data.timeFilters.map { SingleSelectionData(it) })
                // Without filters the list still opens, unfiltered.
                is ApiResult.Failure -> _timeFilters.value = ArrayList()
            }
        }
    }

    /**
     * An id outside these keys gives null without a request, and orEmpty turns that into an empty
     * list.
     */
    private suspend fun load(id: String, duration: String?, query: String?): List<TesterActivityInfoType> =
        when (id) {
            "tests" -> api.getTesterTestList(duration = duration, searchQuery = query).items
            "bugs" -> api.getTesterBugList(duration = duration, searchQuery = query).items
            "session_reports" -> api.getTesterSessionReports(duration, query).items
            "test_cases" -> api.getTesterTestCaseList(duration, query).items
            "single_tasks" -> api.getTesterCustomSingleTasksList(duration, query).items
            "bug_reproductions" -> api.getTesterBugReproductionList(duration, query).items
            "bug_report_confirmations" -> api.getTesterBugReportConfirmationList(duration, query).items
            "user_stories" -> api.getTesterUserStoryList(duration, query).items
            "bug_fix_confirmations" -> api.getTesterBugFixConfirmationList(duration, query).items
            "bug_disputes" -> api.getTesterBugDisputeList(duration, query).items
            else -> null
        }.orEmpty()
}
