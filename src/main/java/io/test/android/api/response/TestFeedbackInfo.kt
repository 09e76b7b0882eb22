/*
 * A feedback form with an id, a description and its list of questions, each nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestFeedbackInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "questions") val questions: List<TestFeedbackQuestionInfo>? = null,
)
