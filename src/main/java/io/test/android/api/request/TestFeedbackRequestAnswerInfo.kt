/*
 * Holds one answer to a test feedback question: the question id, the answer text and a rating.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.TestFeedbackQuestionData

data class TestFeedbackRequestAnswerInfo(
    @Json(name = "question_id") val questionId: String,
    @Json(name = "answer") val answer: String,
    @Json(name = "rating") val rating: Int
) {
    /**
     * Builds the answer from a question's id, testerAnswer and ratingValue.
     */
    constructor(question: TestFeedbackQuestionData) : this(
        question.id,
        question.testerAnswer,
        question.ratingValue
    )
}
