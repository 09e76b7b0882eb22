package io.test.android.data.model

import io.test.android.api.response.GetBugSuggestionFieldsResponse

/** One field of the suggestion form: its label and kind, and the bug's current content of it. */
data class SubmitImprovementSuggestionFieldData(val fieldData: FieldData, val fieldContent: List<String>) {
    data class FieldData(val label: String, val fieldType: BugSuggestionFieldType)
}

/** The suggestion form: the suggestion edited (blank for a new one), its fields, and the all-empty error. */
data class SubmitBugImprovementSuggestionState(
    val suggestedImprovementId: String = "",
    val submitImprovementFields: List<SubmitImprovementSuggestionFieldData> = emptyList(),
    val comments: SuggestionCommentData = SuggestionCommentData(),
    val emptySuggestion: Boolean = false
) {
    /** The fields the server offers, with the bug's title, steps, actual and expected results. */
    constructor(suggestionId: String, bug: BugData, comments: SuggestionCommentData, fields: List<GetBugSuggestionFieldsResponse.Field>) : this(
        suggestionId,
        fields.mapNotNull { field ->
            val (type, content) = when (field.key) {
                "title" -> BugSuggestionFieldType.TITLE_FIELD to listOf(bug.title)
                "steps" -> BugSuggestionFieldType.STEPS_FIELD to bug.steps
                "actual_result" -> BugSuggestionFieldType.ACTUAL_RESULT_FIELD to listOf(bug.actualResult)
                "expected_result" -> BugSuggestionFieldType.EXPECTED_RESULT_FIELD to listOf(bug.expectedResult)
                else -> return@mapNotNull null
            }
            SubmitImprovementSuggestionFieldData(SubmitImprovementSuggestionFieldData.FieldData(field.label.orEmpty(), type), content)
        },
        comments
    )

    fun isNotEmpty() = submitImprovementFields.isNotEmpty()
}
