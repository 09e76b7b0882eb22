/*
 * Builds the body for a new improvement suggestion by nesting the comment fields under
 * "improvement_suggestion", then "comments".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

import io.test.android.data.model.SuggestionCommentData

data class CreateBugImprovementSuggestionRequest(
    @Json(name = "improvement_suggestion")
    val suggestion: CreateBugImprovementSuggestionInfo? = null
) {

    /**
     * Copies the title, steps, actual result and expected result from the app's comment data into
     * the nested wire objects.
     */
    constructor(comment: SuggestionCommentData): this(
        CreateBugImprovementSuggestionInfo(
            CreateBugImprovementSuggestionCommentInfo(
                title = comment.title,
                steps = comment.steps,
                actual = comment.actualResult,
                expected = comment.expectedResult
            )
        )
    )
}
