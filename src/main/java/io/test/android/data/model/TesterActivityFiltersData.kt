/*
 * Holds the time filters from a possibly null response, with null giving an empty list, and picks
 * the one to preselect.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterActivityFiltersInfo

data class TesterActivityFiltersData(
        val timeFilters: List<TesterActivityTimeFilterData> = emptyList()
) {

    constructor(info: TesterActivityFiltersInfo?) : this(
            info?.timeFilters?.map { TesterActivityTimeFilterData(it) } ?: emptyList()
    )

    fun defaultTimeFilter() : TesterActivityTimeFilterData {
        // The first filter flagged default wins; with none, a default-constructed filter is
        // returned.
        return timeFilters.firstOrNull { it.default } ?: TesterActivityTimeFilterData()
    }

}
