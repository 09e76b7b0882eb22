/*
 * Sorts single jobs by a key and limits them to the listed task types.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SingleJobsFilter(
    @Json(name = "sort_by") val sortBy: String,
    @Json(name = "task_types") val taskTypes: List<String>
)
