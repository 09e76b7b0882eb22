/*
 * A list of bug reports plus a meta object, both nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SimilarBugsResponse(
    @Json(name = "bugs") val bugs: List<BugReport>? = null,
    @Json(name = "meta") val meta: Meta? = null,
)
