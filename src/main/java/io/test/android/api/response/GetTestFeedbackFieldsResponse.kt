package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying test feedback field metadata and feedback.
 */
data class GetTestFeedbackFieldsResponse(
    /**
     * Feedback metadata from the `meta` field.
     */
    @Json(name = "meta")
    val feedbackMetaList: TestFeedbackMetaListInfo? = null,
    @Json(name = "feedback")
    val feedback: TestFeedbackInfo? = null
)
