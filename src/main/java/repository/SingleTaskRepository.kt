/*
 * Wraps each custom-task call to the tester API in withApiCall, so every method returns an
 * ApiResult. On success, each method builds a CustomSingleTaskData from the singleTask field of
 * the response.
 */
package repository

import app.network.ApiResult
import app.network.withApiCall
import app.singletask.ui.SingleTaskAction
import io.test.android.api.request.SingleTaskExecutionBlockedRequest
import io.test.android.data.model.CustomSingleTaskData
import tester.api.TesterApi

/** A custom single task and the tester's answers to it. */
class SingleTaskRepository(private val api: TesterApi) {

    /**
     * A blank singleTaskId falls back to taskId for the lookup; for example, fetchTask("t1", " ")
     * requests task t1.
     */
    suspend fun fetchTask(taskId: String, singleTaskId: String): ApiResult<CustomSingleTaskData> =
        withApiCall { CustomSingleTaskData(api.getCustomTask(singleTaskId.ifBlank { taskId }).singleTask) }

    suspend fun performAction(taskId: String, action: SingleTaskAction): ApiResult<CustomSingleTaskData> =
        withApiCall {
            // START makes the same API call as startSingleTask, so both paths yield the same
            // result.
            val response = when (action) {
                SingleTaskAction.ACCEPT -> api.acceptCustomTask(taskId)
                SingleTaskAction.CONFIRM -> api.confirmCustomTask(taskId)
                SingleTaskAction.REJECT -> api.rejectCustomTask(taskId)
                SingleTaskAction.START -> api.startCustomTask(taskId)
            }
            CustomSingleTaskData(response.singleTask)
        }

    suspend fun startSingleTask(taskId: String): ApiResult<CustomSingleTaskData> =
        withApiCall { CustomSingleTaskData(api.startCustomTask(taskId).singleTask) }

    /**
     * The comment travels inside a SingleTaskExecutionBlockedRequest through the submit call.
     */
    suspend fun submitComment(taskId: String, comment: String): ApiResult<CustomSingleTaskData> =
        withApiCall { CustomSingleTaskData(api.submitCustomTask(taskId, SingleTaskExecutionBlockedRequest(comment)).singleTask) }
}
