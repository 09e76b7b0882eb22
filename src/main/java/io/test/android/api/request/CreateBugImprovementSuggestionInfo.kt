package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * The JSON key is plural "comments" but holds a single comment object.
 */
internal data class CreateBugImprovementSuggestionInfo(
    @field:Json(name = "comments")
    val comment: CreateBugImprovementSuggestionCommentInfo? = null
)
