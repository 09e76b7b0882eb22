package io.test.android.data.model

/** An answer option the tester selected on a quiz page. */
data class PageAnswerData(val answerOptionId: String)
