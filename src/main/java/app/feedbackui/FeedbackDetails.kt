package app.feedbackui

import io.test.android.api.response.TestFeedbackMetaSectionInfo
import io.test.android.data.model.TestFeedbackQuestionData

/** The feedback form's state; feedbackProvidedResult is 0 until the feedback is given. */
data class FeedbackDetails(
    val title: String? = null,
    val feedbackId: String = "",
    val questions: List<TestFeedbackQuestionData> = emptyList(),
    val isSubmitted: Boolean = false,
    val canSubmit: Boolean = false,
    val isLoading: Boolean = true,
    val isEditing: Boolean = false,
    val isError: Boolean = false,
    val feedbackProvidedResult: Int = 0,
    val feedbackInfo: List<TestFeedbackMetaSectionInfo> = emptyList(),
)
