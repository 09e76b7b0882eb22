/*
 * Each method passes one value to a test session endpoint and returns the reply unchanged inside
 * an ApiResult.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.TestSessionRequest
import io.test.android.api.response.TestSessionResponse
import tester.api.TesterApi

/** A test cycle's paid activity session: started, extended, finished, or read for the cycle. */
class TestSessionRepository(private val api: TesterApi) {
    /**
     * Start, extend and stop take the same request type and return the same response type. A
     * caller can therefore handle all three replies alike.
     */
    suspend fun startSession(request: TestSessionRequest): ApiResult<TestSessionResponse> = withApiCall { api.startTestSession(request) }
    suspend fun extendSession(request: TestSessionRequest): ApiResult<TestSessionResponse> = withApiCall { api.extendTestSession(request) }
    suspend fun stopSession(request: TestSessionRequest): ApiResult<TestSessionResponse> = withApiCall { api.finishTestSession(request) }
    /**
     * Reads the session by test cycle id rather than through a request.
     */
    suspend fun loadTestSession(testCycleId: String): ApiResult<TestSessionResponse> =
        withApiCall { api.getTestCycleTestSessionDetails(testCycleId) }
}
