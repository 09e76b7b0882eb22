/*
 * Holds the title, steps, actual and expected text of a suggestion comment. Here steps is one
 * string rather than a list, and any field may be null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class CreateBugImprovementSuggestionCommentInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "steps") val steps: String? = null,
    @Json(name = "actual") val actual: String? = null,
    @Json(name = "expected") val expected: String? = null
)
