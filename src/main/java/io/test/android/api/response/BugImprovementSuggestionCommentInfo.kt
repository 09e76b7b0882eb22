/*
 * The suggested wording for a bug's title, steps, actual result and expected result. Here steps is
 * one String, unlike the list in BugReport.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugImprovementSuggestionCommentInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "steps") val steps: String? = null,
    @Json(name = "actual") val actual: String? = null,
    @Json(name = "expected") val expected: String? = null,
)
