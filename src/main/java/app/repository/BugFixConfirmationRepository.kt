/*
 * Drives a bug fix confirmation from its invitation through to the tester's execution of it.
 * fetchInvitation reads the invitation by its id, and startBugFixConfirmation accepts that
 * invitation. The execution this returns carries the id that cancelBugFixExecution and
 * submitBugFixExecutionReport take. These last three methods each build a
 * BugFixConfirmationExecution from the execution in the reply.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.BugFixExecutionReport
import io.test.android.api.request.SubmitBugFixConfirmationRequest
import io.test.android.api.response.BugFixConfirmationInvitationResponse
import io.test.android.data.model.BugFixConfirmationExecution
import tester.api.TesterApi

/** A bug fix confirmation and the tester's run of it: start, cancel, and the report. */
class BugFixConfirmationRepository(private val api: TesterApi) {

    suspend fun fetchInvitation(invitationId: String): ApiResult<BugFixConfirmationInvitationResponse> =
        withApiCall { api.getBugFixConfirmationDetails(invitationId) }

    /**
     * The id passed in is the invitation's id, not an execution's. Accepting the invitation is
     * what creates the execution that the later calls act on.
     */
    suspend fun startBugFixConfirmation(invitationId: String): ApiResult<BugFixConfirmationExecution> =
        withApiCall { BugFixConfirmationExecution(api.acceptBugFixConfirmation(invitationId).execution) }

    suspend fun cancelBugFixExecution(executionId: String): ApiResult<BugFixConfirmationExecution> =
        withApiCall { BugFixConfirmationExecution(api.cancelBugFixConfirmationExecution(executionId).execution) }

    /**
     * The caller's report is wrapped in a SubmitBugFixConfirmationRequest before sending. The
     * answer is built from the execution in the reply.
     */
    suspend fun submitBugFixExecutionReport(
        executionId: String,
        report: BugFixExecutionReport
    ): ApiResult<BugFixConfirmationExecution> =
        withApiCall { BugFixConfirmationExecution(api.submitBugFixConfirmation(executionId, SubmitBugFixConfirmationRequest(report)).execution) }
}
