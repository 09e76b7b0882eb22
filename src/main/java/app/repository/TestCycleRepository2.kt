package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.TestSessionListResponse
import tester.api.TesterApi

/** The paid activity sessions of test cycles. */
class TestCycleRepository2(private val api: TesterApi) {
    suspend fun loadTestCycles(testCycleIds: List<String>): ApiResult<TestSessionListResponse> =
        withApiCall { api.getTestSessions(testCycleIds) }
}
