package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * A null query leaves the text search out; the filter defaults to Android devices.
 */
data class SearchDeviceRequest(
    @Json(name = "query") val searchQuery: String? = null,
    @Json(name = "filter") val filter: Filter = Filter()
)
