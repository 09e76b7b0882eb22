package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * Without a filter the server's default sort and all task types apply.
 */
data class SingleJobsRequest(
    @Json(name = "filter") val filter: SingleJobsFilter? = null
)
