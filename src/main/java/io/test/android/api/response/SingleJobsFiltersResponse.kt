/*
 * Two lists of key and name options from JSON, sort_by and task_types, each nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleJobsFiltersResponse(
    @Json(name = "sort_by") val sortBy: List<SingleJobsFilterOptionInfo>? = null,
    @Json(name = "task_types") val taskTypes: List<SingleJobsFilterOptionInfo>? = null,
)
