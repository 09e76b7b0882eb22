package app.repository

import app.network.ApiResult
import app.network.withApiCall
import composables.TestFeedbackViewState
import io.test.android.api.request.ProvideTestFeedbackRequest
import io.test.android.api.response.GetTestFeedbackFieldsResponse
import io.test.android.api.response.TestFeedbackInfo
import io.test.android.api.response.TestSessionListResponse
import io.test.android.data.model.TestFeedbackQuestionData
import tester.api.TesterApi

/**
 * A test cycle's feedback: its questions, the feedback the tester gave, and giving or editing it;
 * and the paid activity sessions of test cycles.
 */
class TestCycleRepository(private val api: TesterApi) {

    suspend fun getTestFeedback(cycleId: String): ApiResult<TestFeedbackViewState> =
        withApiCall { TestFeedbackViewState(api.getTestFeedback(cycleId)) }

    suspend fun getTestFeedbackFields(cycleId: String): ApiResult<GetTestFeedbackFieldsResponse> =
        withApiCall { api.getTestFeedbackFields(cycleId) }

    /** Creates the cycle's feedback, or updates the given one when feedbackId is not blank. */
    suspend fun provideTestFeedback(
        cycleId: String,
        feedbackId: String,
        questions: List<TestFeedbackQuestionData>,
    ): ApiResult<TestFeedbackInfo> = withApiCall {
        val request = ProvideTestFeedbackRequest(TestFeedbackViewState(questions = questions))
        if (feedbackId.isBlank()) api.createTestFeedback(cycleId, request) else api.updateTestFeedback(feedbackId, request)
    }

    suspend fun loadTestCycles(testCycleIds: List<String>): ApiResult<TestSessionListResponse> =
        withApiCall { api.getTestSessions(testCycleIds) }
}
