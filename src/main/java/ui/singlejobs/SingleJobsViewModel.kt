/*
 * Holds the single jobs screen's state: the loaded jobs, the options the filter sheet offers, the
 * filters it last applied and, after an empty result, what the tester's profile lacks. Every load
 * goes through load, which remembers its filter so that retry and the error retry repeat the same
 * request. An empty result triggers a second call for the tester's own data before missingProfile
 * is set.
 */
package ui.singlejobs

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.SingleJobsFilter
import io.test.android.api.request.SingleJobsRequest
import io.test.android.data.model.ErrorType
import io.test.android.data.model.MissingProfileData
import io.test.android.data.model.SelectedSingleJobsFilters
import io.test.android.data.model.SingleJobData
import io.test.android.data.model.SingleJobsData
import io.test.android.data.model.SingleJobsFilterOptionsData
import io.test.android.data.model.SingleJobsFilterSortByData
import io.test.android.data.model.SingleJobsFilterTaskTypeData
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * The single jobs list and its filters. An empty list also brings what the tester's profile lacks
 * and whether filters are active, which decide the empty state.
 */
class SingleJobsViewModel(
    private val api: TesterApi,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val _jobs = MutableLiveData<SingleJobsData>()
    val jobs: LiveData<SingleJobsData> = _jobs

    /**
     * The first value says which profile parts are missing. The second says whether the applied
     * filters are not the default ones.
     */
    private val _missingProfile = MutableLiveData<Pair<MissingProfileData, Boolean>>()
    val missingProfile: LiveData<Pair<MissingProfileData, Boolean>> = _missingProfile

    private val _filters = MutableLiveData<SelectedSingleJobsFilters?>()
    val filters: LiveData<SelectedSingleJobsFilters?> = _filters

    private val _filterOptions = MutableLiveData<SingleJobsFilterOptionsData>()
    val filterOptions: LiveData<SingleJobsFilterOptionsData> = _filterOptions

    /**
     * The filter of the latest load, even a null one, so that retry can repeat it.
     */
    private var lastFilter: SingleJobsFilter? = null

    fun refreshJobs() = load(null)

    fun setFilter(filter: SingleJobsFilter) = load(filter)

    fun retry() = load(lastFilter)

    /** Loads afresh the sort orders and task types the filter sheet offers. */
    fun resetFilters() {
        viewModelScope.launch {
            // A failure reports a network error whose retry calls resetFilters again. A null sort
            // or task type list becomes an empty one.
            when (val result = withApiCall { api.getSingleJobsFilters() }) {
                is ApiResult.Success -> _filterOptions.value = SingleJobsFilterOptionsData(
                    result.data.sortBy.orEmpty().map(::SingleJobsFilterSortByData),
                    result.data.taskTypes.orEmpty().map(::SingleJobsFilterTaskTypeData)
                )
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { resetFilters() })
            }
        }
    }

    /** The filter sheet's choice; the list applies it. */
    fun applyFilters(filters: SelectedSingleJobsFilters) {
        // Only stores the choice; no request is made here.
        _filters.value = filters
    }

    fun markInvitationHandled(invitationId: String, invitationType: String) {
        getAnalyticsManager().trackEvent(
            "single_job_opened", mapOf("invitation_id" to invitationId, "invitation_type" to invitationType)
        )
    }

    private fun load(filter: SingleJobsFilter?) {
        lastFilter = filter
        viewModelScope.launch {
            loadingState.value = true
            when (val result = withApiCall { api.createSingleJobs(SingleJobsRequest(filter)) }) {
                is ApiResult.Success -> {
                    // A missing list counts as empty, and entries that SingleJobData.from maps to
                    // null are dropped.
                    val jobs = result.data.singleJobs.orEmpty().mapNotNull(SingleJobData::from)
                    _jobs.value = SingleJobsData(jobs)
                    // The jobs are published before the profile check, so an empty list is shown
                    // before missingProfile is set.
                    if (jobs.isEmpty()) loadMissingProfile()
                }
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { retry() })
            }
            // Runs only after the profile check, because loadMissingProfile suspends inside this
            // coroutine.
            loadingState.value = false
        }
    }

    private suspend fun loadMissingProfile() {
        // A failed getMe leaves me null. Because the test is != false, a null me or a null flag
        // counts as completed, and only an explicit false marks a part missing. The second value
        // is true only when filters holds a selection whose defaultState is false.
        val me = (withApiCall { api.getMe() } as? ApiResult.Success)?.data
        _missingProfile.value = MissingProfileData(
            deviceInfoCompleted = me?.isDeviceInfoCompleted != false,
            languageInfoCompleted = me?.isLanguagesInfoCompleted != false
        ) to (filters.value?.defaultState == false)
    }
}
