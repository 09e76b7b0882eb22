/*
 * Pairs the optional filter options, read from the key filter, with an optional error string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FilterOptionsResponse(
    @Json(name = "filter") var filterOptions: FilterOptionsInfo?,
    var error: String?
)
