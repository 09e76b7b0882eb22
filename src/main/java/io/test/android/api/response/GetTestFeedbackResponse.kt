package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying test feedback metadata and feedback.
 */
data class GetTestFeedbackResponse(
    /**
     * Feedback metadata from the `meta` field.
     */
    @Json(name = "meta")
    val feedbackMeta: TestFeedbackMetaSectionInfo? = null,
    
    /**
     * Feedback from the `feedback` field.
     */
    @Json(name = "feedback")
    val feedback: TestFeedbackInfo? = null
)
