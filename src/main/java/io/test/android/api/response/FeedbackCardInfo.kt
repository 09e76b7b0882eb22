/*
 * Maps the title and feedback_type JSON keys of a feedback card; both default to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FeedbackCardInfo(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "feedback_type")
    val feedbackType: String? = null
)
