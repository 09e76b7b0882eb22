/*
 * Pages through a test cycle's bugs with Paging 3, rebuilding the pager whenever the query or
 * filter changes. loadBugs sets the cycle and language, fetches the filter options alongside and
 * starts paging. Each reload cancels the previous collection job and builds a fresh
 * BugPagingSource that captures the current arguments. The source's first page also publishes the
 * languages and the total count.
 */
package session

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.BugReport
import io.test.android.data.model.BugData
import io.test.android.data.model.BugListFilter
import io.test.android.data.model.BugReproductionAvailable
import io.test.android.data.model.BugsOrder
import io.test.android.data.model.BugsOwner
import io.test.android.data.model.FilterData
import io.test.android.data.model.LanguageData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * A test cycle's bugs, page by page, narrowed by the search query and the filter. bugs gives the
 * bug languages and the total of the first page; filterData the filter's choices.
 */
class BugListViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    private val mutablePages = MutableStateFlow<PagingData<BugData>?>(null)
    val pages: Flow<PagingData<BugData>?> = mutablePages
    /**
     * The first page's available languages, each paired with the current language, and the total
     * bug count.
     */
    private val mutableBugs = MutableLiveData<Pair<List<LanguageData>, Int>>()
    val bugs: LiveData<Pair<List<LanguageData>, Int>> = mutableBugs
    private val mutableFilter = MutableLiveData<BugListFilter?>()
    val filter: LiveData<BugListFilter?> = mutableFilter
    private val mutableFilterData = MutableLiveData<FilterData>()
    val filterData: LiveData<FilterData> = mutableFilterData
    private var testCycleId = ""
    private var language: String? = null
    private var query = ""
    /**
     * The collection of the current pager; a reload cancels it before starting the next.
     */
    private var paging: Job? = null

    fun setTestCycleId(id: String) {
        testCycleId = id
    }

    fun search(q: String) {
        if (q == query) return
        query = q
        reload()
    }

    /** null takes the filter off. */
    fun applyFilter(filter: BugListFilter?) {
        mutableFilter.value = filter
        // Keeps filterData's filter in step. Before the options have loaded this stays null, and
        // loadBugs later takes filter.value when it builds FilterData.
        mutableFilterData.value = mutableFilterData.value?.copy(filter = filter)
        reload()
    }

    fun loadBugs(cycleId: String, lang: String?) {
        testCycleId = cycleId
        language = lang
        viewModelScope.launch {
            // Filter options load apart from the bug pages; a failure leaves filterData unset and
            // reports nothing.
            when (val result = withApiCall { api.getBugFilterOptions(cycleId) }) {
                is ApiResult.Success -> mutableFilterData.value = FilterData(result.data.filterOptions, filter.value)
                is ApiResult.Failure -> Unit
            }
        }
        reload()
    }

    private fun reload() {
        // Stops the old pager's collection so a stale source cannot overwrite pages after the new
        // one starts.
        paging?.cancel()
        // The source snapshots the current arguments; later changes take effect only through
        // another reload.
        val source = BugPagingSource(testCycleId, language, query, filter.value)
        paging = viewModelScope.launch {
            Pager(PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE)) { source }.flow.collect { mutablePages.value = it }
        }
    }

    private inner class BugPagingSource(
        private val cycleId: String, private val lang: String?, private val query: String, private val filter: BugListFilter?
    ) : PagingSource<Int, BugData>() {
        /**
         * Returning null makes a refresh start again from page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, BugData>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BugData> {
            val page = params.key ?: 1
            val result = withApiCall {
                // Empty feature or severity lists and the ALL owner are sent as null so they do
                // not narrow the results. The order defaults to newest, and a blank query is
                // dropped.
                api.getTestCycleBugs(
                    cycleId, page = page, perPage = params.loadSize,
                    featureIds = filter?.features?.map { it.key }?.ifEmpty { null },
                    severities = filter?.types?.map { it.key }?.ifEmpty { null },
                    submitter = filter?.owner?.key?.takeIf { it != BugsOwner.ALL.value },
                    availableForReproduction = filter?.availableForReproduction?.key?.toBoolean()
                        ?.takeIf { it != BugReproductionAvailable.ALL_REPORTS.value },
                    withKnown = null, order = filter?.order?.key ?: BugsOrder.NEWEST.value,
                    query = query.ifBlank { null }, pageLang = lang
                )
            }
            return when (result) {
                is ApiResult.Success -> {
                    val meta = result.data.meta
                    // Only page 1 updates bugs, so later pages leave the language list and count
                    // as they are.
                    if (page == 1) mutableBugs.value = meta?.availableLanguages.orEmpty().map { LanguageData(it, meta?.currentLanguage) } to (meta?.count ?: 0)
                    val items = result.data.bugs.orEmpty().map { BugData(BugReport(it)) }
                    // A next page exists while the items so far fall short of the count. With 20
                    // per page and count 45, page 2 reaches 40 < 45 and asks for page 3, which
                    // reaches 60 and ends paging.
                    LoadResult.Page(items, null, if (page * params.loadSize < (meta?.count ?: 0)) page + 1 else null)
                }
                is ApiResult.Failure -> LoadResult.Error(IllegalStateException(result.error.message))
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
