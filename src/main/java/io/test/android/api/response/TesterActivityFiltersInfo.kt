/*
 * Holds the list of time filters, null when the key is missing.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterActivityFiltersInfo(
    @Json(name = "time_filters") val timeFilters: List<TesterActivityTimeFilterInfo>? = null,
)
