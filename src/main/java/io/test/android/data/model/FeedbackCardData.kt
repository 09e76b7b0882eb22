/*
 * Feedback card model from the API, with missing fields turned into empty strings.
 */
package io.test.android.data.model

import io.test.android.api.response.FeedbackCardInfo

data class FeedbackCardData(val title: String = "", val feedbackType: String = "") {
    constructor(info: FeedbackCardInfo?) : this(info?.title.orEmpty(), info?.feedbackType.orEmpty())

    /**
     * A blank title counts as no card.
     */
    fun isEmpty() = title.isBlank()
}
