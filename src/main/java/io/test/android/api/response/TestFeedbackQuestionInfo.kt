/*
 * Parses one feedback question: its text, labels for the lowest and highest values, a placeholder,
 * flags for the comment and rating fields, and the tester's existing answer.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestFeedbackQuestionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "lowest_value_label") val lowestValueLabel: String? = null,
    @Json(name = "highest_value_label") val highestValueLabel: String? = null,
    @Json(name = "placeholder") val placeholder: String? = null,
    @Json(name = "has_comment_field") val hasCommentField: Boolean? = null,
    @Json(name = "has_rating_field") val hasRatingField: Boolean? = null,
    @Json(name = "tester_answer") val testerAnswer: TesterAnswerInfo? = null,
) {
    /**
     * The saved answer holds a text answer and an integer rating, each null when not given.
     */
    data class TesterAnswerInfo(
        @Json(name = "id") val id: String? = null,
        @Json(name = "answer") val answer: String? = null,
        @Json(name = "rating") val rating: Int? = null,
    )
}
