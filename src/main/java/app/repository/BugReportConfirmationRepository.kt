/*
 * Reads and starts a bug report confirmation by task id, and cancels or submits its execution by
 * execution id. The fetch and start methods return the confirmation from the reply, which the
 * types allow to be null. The cancel and submit methods hand back the API's execution reply
 * unchanged.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.BugReportConfirmationSubmitRequest
import io.test.android.api.response.BugReportConfirmationExecution
import io.test.android.api.response.BugReportConfirmationInfo
import tester.api.TesterApi

/** A bug report confirmation and the tester's execution of it. */
class BugReportConfirmationRepository(private val api: TesterApi) {

    /**
     * The result may be null when the reply carries no confirmation for the task. Callers must
     * handle that case.
     */
    suspend fun fetchConfirmation(taskId: String): ApiResult<BugReportConfirmationInfo?> =
        withApiCall { api.getBugReportConfirmation(taskId).bugReportConfirmation }

    /** Starts an execution; the answer is the confirmation with its running execution. */
    suspend fun startConfirmation(taskId: String): ApiResult<BugReportConfirmationInfo?> =
        withApiCall { api.startBugReportConfirmationExecution(taskId).bugReportConfirmation }

    /**
     * The id here is the execution's id, not the task id that fetch and start use.
     */
    suspend fun cancelExecution(executionId: String): ApiResult<BugReportConfirmationExecution> =
        withApiCall { api.cancelBugReportConfirmationExecution(executionId) }

    /**
     * The caller builds the whole request, and it is passed to the API as given.
     */
    suspend fun submitExecution(
        executionId: String,
        request: BugReportConfirmationSubmitRequest
    ): ApiResult<BugReportConfirmationExecution> =
        withApiCall { api.submitBugReportConfirmationExecution(executionId, request) }
}
