/*
 * Wraps an optional comment payload, serialized by Moshi under "comments".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class CreateBugImprovementSuggestionInfo(
    @Json(name = "comments")
    val comment: CreateBugImprovementSuggestionCommentInfo? = null
)
