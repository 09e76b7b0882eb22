/*
 * Moshi feedback request body that is built from the feedback screen's view state.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import composables.TestFeedbackViewState

data class ProvideTestFeedbackRequest(@Json(name = "feedback") val feedback: TestFeedbackRequestInfo) {

    /**
     * Maps each question to an answer entry, keeping the questions' order.
     */
    constructor(feedback: TestFeedbackViewState) : this(
        TestFeedbackRequestInfo(
            feedback.questions.map { TestFeedbackRequestAnswerInfo(it) }
        )
    )
}
