package io.test.android.data.model

/** An AI suggestion for one value: what was typed, what is suggested, and the tester's answer. */
data class BugFieldItemSuggestionData(
    val inputValue: String = "",
    val suggestion: String = "",
    val acceptValue: Boolean = false,
    val feedbackValue: Boolean? = null
)

/** The AI's suggestions for the steps, one per step. */
data class BugStepsSuggestionData(
    val suggestions: List<BugFieldItemSuggestionData> = emptyList(),
    val feedbackValue: Boolean? = null
)

/** The AI's suggestions for a bug's fields. */
data class BugAISuggestionsOutputData(
    val titleOutput: BugFieldItemSuggestionData = BugFieldItemSuggestionData(),
    val stepsOutput: BugStepsSuggestionData = BugStepsSuggestionData(),
    val actualResultOutput: BugFieldItemSuggestionData = BugFieldItemSuggestionData(),
    val expectedResultOutput: BugFieldItemSuggestionData = BugFieldItemSuggestionData()
)

/** What the tester typed, as sent for AI suggestions. */
data class BugSuggestionPromptInputData(
    val titleInput: String = "",
    val stepsInput: List<String> = emptyList(),
    val urlInput: String = "",
    val actualResultInput: String = "",
    val expectedResultInput: String = ""
)
