/*
 * Request body holding the chosen answer option strings under selected_answer_options, defaulting
 * to an empty list.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class TesterCoursePageInteractionInfo(
    @Json(name = "selected_answer_options")
    val selectedAnswerOptions: List<String>? = emptyList(),
)
