package io.test.android.api.response

import C7.e_2

/**
 * Both fields default to null, so FeedbackCardInfo() holds no title or type.
 */
data class FeedbackCardInfo(
    @e_2(name = "title")
    val title: String? = null,
    @e_2(name = "feedback_type")
    val feedbackType: String? = null
)
