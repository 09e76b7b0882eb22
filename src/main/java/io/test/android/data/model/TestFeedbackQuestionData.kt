/*
 * Holds one feedback question plus the tester's existing answer as non-null fields, built from an
 * API response in which the response or any field may be null.
 */
package io.test.android.data.model

import io.test.android.api.response.TestFeedbackQuestionInfo

data class TestFeedbackQuestionData(
    val id: String = "",
    val content: String = "",
    val lowestValueLabel: String = "",
    val highestValueLabel: String = "",
    val placeholder: String = "",
    val hasCommentField: Boolean = false,
    val hasRatingField: Boolean = false,
    val testerAnswerId: String = "",
    val testerAnswer: String = "",
    val ratingValue: Int = 0,
) {
    /**
     * Missing values become empty strings, false or zero; a null testerAnswer leaves
     * testerAnswerId, testerAnswer and ratingValue at those defaults, e.g. ratingValue 0.
     */
    constructor(info: TestFeedbackQuestionInfo?) : this (
        id = info?.id ?: "",
        content = info?.content ?: "",
        lowestValueLabel = info?.lowestValueLabel ?: "",
        highestValueLabel = info?.highestValueLabel ?: "",
        placeholder = info?.placeholder ?: "",
        hasCommentField = info?.hasCommentField ?: false,
        hasRatingField = info?.hasRatingField ?: false,
        testerAnswerId = info?.testerAnswer?.id ?: "",
        testerAnswer = info?.testerAnswer?.answer ?: "",
        ratingValue = info?.testerAnswer?.rating ?: 0,
    )
}
