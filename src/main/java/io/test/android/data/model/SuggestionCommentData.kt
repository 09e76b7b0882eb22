/*
 * Holds the suggested wording for each bug field, built from a nullable comment info whose missing
 * parts become empty strings, and parcelled by the Parcelize plugin. getFieldValue maps a
 * BugSuggestionFieldType to the matching text.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.BugImprovementSuggestionCommentInfo
import kotlinx.parcelize.Parcelize

/**
 * The tester's suggested wording for each field of a bug.
 */
@Parcelize
data class SuggestionCommentData(
    val title: String = "",
    val steps: String = "",
    val actualResult: String = "",
    val expectedResult: String = ""
) : Parcelable {
    constructor(comments: BugImprovementSuggestionCommentInfo?) : this(
        title = comments?.title.orEmpty(),
        steps = comments?.steps.orEmpty(),
        actualResult = comments?.actual.orEmpty(),
        expectedResult = comments?.expected.orEmpty()
    )

    /**
     * Text made only of whitespace counts as empty, so a suggestion of nothing but spaces still
     * reports isEmpty.
     */
    fun isEmpty(): Boolean =
        title.isBlank() && steps.isBlank() && actualResult.isBlank() && expectedResult.isBlank()

    fun getFieldValue(type: BugSuggestionFieldType): String = when (type) {
        BugSuggestionFieldType.TITLE_FIELD -> title
        BugSuggestionFieldType.STEPS_FIELD -> steps
        BugSuggestionFieldType.ACTUAL_RESULT_FIELD -> actualResult
        BugSuggestionFieldType.EXPECTED_RESULT_FIELD -> expectedResult
        // NONE has no field of its own and always reads as an empty string.
        BugSuggestionFieldType.NONE -> ""
    }
}
