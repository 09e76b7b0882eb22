/*
 * Searches for similar bugs by an optional query text, which is null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SimilarBugsRequest(
    @Json(name = "query") val query: String? = null
)
