package io.test.android.api.request

import C7.Json
import y8.TestFeedbackResult

data class ProvideTestFeedbackRequest(@Json(name = "feedback") val feedback: TestFeedbackRequestInfo) {

    /**
     * Each question becomes one answer entry, in the same order.
     */
    constructor(feedback: TestFeedbackResult) : this(
        TestFeedbackRequestInfo(
            feedback.questions.map { TestFeedbackRequestAnswerInfo(it) }
        )
    )
}
