package io.test.android.api.request

import C7.e_2

/**
 * Selected options default to an empty list, though null is also accepted.
 */
data class TesterCoursePageInteractionInfo(
    @e_2(name = "selected_answer_options")
    val selectedAnswerOptions: List<String>? = emptyList(),
)
