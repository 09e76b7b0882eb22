/*
 * Describes everything the feedback screen shows, and its defaults stand for the not-yet-loaded
 * state. A secondary constructor builds the same fields from an API response.
 */
package composables

import io.test.android.api.response.GetTestFeedbackResponse
import io.test.android.data.model.TestFeedbackQuestionData

data class TestFeedbackViewState(
    val testFeedbackId: String = "",
    val testFeedbackHeader: String = "",
    val noFeedbackTitle: String = "",
    val noFeedbackDescription: String = "",
    val questions: List<TestFeedbackQuestionData> = emptyList(),
    val error: Boolean = false,
    val feedbackFetched: Boolean = false
) {
    /**
     * Each null along the response chain becomes an empty string or an empty list, so a null
     * response gives the default values. error and feedbackFetched stay false.
     */
    constructor(response: GetTestFeedbackResponse?) : this(
        testFeedbackId = response?.feedback?.id.orEmpty(),
        testFeedbackHeader = response?.feedback?.description.orEmpty(),
        noFeedbackTitle = response?.feedbackMeta?.title.orEmpty(),
        noFeedbackDescription = response?.feedbackMeta?.description.orEmpty(),
        questions = response?.feedback?.questions?.map { TestFeedbackQuestionData(it) }.orEmpty()
    )
}
