package io.test.android.data.model

import io.test.android.api.response.SingleJobsFilterOptionInfo

/** A sort order of the single jobs list: key is the API's sort_by value. */
data class SingleJobsFilterSortByData(val key: String, val name: String) {
    constructor(info: SingleJobsFilterOptionInfo) : this(info.key.orEmpty(), info.name.orEmpty())
}

/** A kind of single job to list: key is the API's task type. */
data class SingleJobsFilterTaskTypeData(val key: String, val name: String) {
    constructor(info: SingleJobsFilterOptionInfo) : this(info.key.orEmpty(), info.name.orEmpty())
}

/** The sort orders and task types the single jobs list can be filtered by. */
data class SingleJobsFilterOptionsData(
    val sortBy: List<SingleJobsFilterSortByData> = emptyList(),
    val taskTypes: List<SingleJobsFilterTaskTypeData> = emptyList()
)

/**
 * The filters the tester chose. The default state, oldest first ("asc") and every task type,
 * counts as no filter.
 */
data class SelectedSingleJobsFilters(
    var singleJobsFilterSortByData: SingleJobsFilterSortByData? = null,
    val singleJobsFilterTaskTypeData: MutableList<SingleJobsFilterTaskTypeData> = mutableListOf()
) {
    val defaultState: Boolean
        get() = singleJobsFilterSortByData.let { it == null || it.key == "asc" } &&
            singleJobsFilterTaskTypeData.isEmpty()
}
