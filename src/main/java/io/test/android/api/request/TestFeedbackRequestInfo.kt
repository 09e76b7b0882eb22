/*
 * Sends every feedback answer together in the list "answers".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class TestFeedbackRequestInfo(
    @Json(name = "answers") val answers: List<TestFeedbackRequestAnswerInfo>
)
