package io.test.android.data.model

/** One numbered step of a bug report's steps to reproduce, with its AI suggestion if any. */
data class StepsSubItem(
    val text: String = "",
    val number: Int = 0,
    val isNew: Boolean = false,
    val aiValue: BugFieldItemSuggestionData? = null
)
