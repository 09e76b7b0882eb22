/*
 * Names which AI-suggestable bug field is meant, or NONE for no field.
 */
package io.test.android.data.model

enum class BugSuggestionFieldType {
    TITLE_FIELD,
    STEPS_FIELD,
    ACTUAL_RESULT_FIELD,
    EXPECTED_RESULT_FIELD,
    NONE
}
