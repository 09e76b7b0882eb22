package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.BugReproduceRequest
import io.test.android.api.request.TestCaseBugReproduceRequest
import io.test.android.api.response.SubmitBugReproductionResponse
import io.test.android.data.model.AttachmentData
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.BugData
import io.test.android.data.model.ReproduceData
import tester.api.TesterApi

/** Bugs to reproduce and the tester's reproductions of them. */
class BugReproduceRepository(private val api: TesterApi) {

    suspend fun reproduce(bugId: String): ApiResult<ReproduceData> =
        withApiCall { ReproduceData(BugData(api.getBugReproduceInfo(bugId).bug)) }

    /** A stored reproduction with its files, whether it is shown or used as the base of a new one. */
    suspend fun reproduceReproduction(reproductionId: String, useAsBase: Boolean): ApiResult<ReproduceData> =
        withApiCall {
            val reproduction = api.getBugReproductionExecution(reproductionId).bugReproduction
            ReproduceData(
                BugData(reproduction?.bug),
                reproduction?.attachments.orEmpty().map { AttachmentData(it) }
            )
        }

    suspend fun submitReproduction(bugId: String, request: BugReproduceRequest): ApiResult<Any> =
        withApiCall { api.createBugReproduction(bugId, request) }

    /** Reports the test case bug reproduced with the files the picker has uploaded. */
    suspend fun submitBugReproduction(
        bugId: String,
        testCaseStepId: String?,
        attachments: List<AttachmentItem>
    ): ApiResult<SubmitBugReproductionResponse> =
        withApiCall { api.reproduceTestCaseBug(bugId, TestCaseBugReproduceRequest(testCaseStepId, attachments)) }
}
