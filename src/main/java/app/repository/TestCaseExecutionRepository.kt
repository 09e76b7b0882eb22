/*
 * Runs a test case execution step by step against the API. executeTestCase starts an execution.
 * The step methods then read a step together with the execution's state, store or change a step's
 * result, or clear it. finishExecution ends the run through the cancel endpoint. The two delete
 * methods remove a test case bug or a bug reproduction by its own id.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.CreateTestCaseExecutionRequest
import io.test.android.api.request.TestCaseExecutionRequest
import io.test.android.api.request.TestCaseStepExecutionRequest
import io.test.android.data.model.ExecuteTestCaseStepData
import io.test.android.data.model.TestCaseExecutionData
import io.test.android.data.model.TestCaseStepExecutionData
import io.test.android.data.model.TestCaseStepWithExecutionData
import tester.api.TesterApi

/** A test case execution and its steps. */
class TestCaseExecutionRepository(private val api: TesterApi) {

    /** The step the execution is on. */
    suspend fun fetchCurrentStep(executionId: String, resumed: Boolean): ApiResult<TestCaseStepWithExecutionData> =
        withApiCall {
            // The execution is read first to learn its current step. If it has none, stepId is
            // null and is still passed to the step request.
            val stepId = api.getTestCaseExecution(executionId).currentStep?.id
            // A second request reads that step together with the execution's state.
            TestCaseStepWithExecutionData(api.getTestCaseStep(stepId, executionId).testCaseStepWithExecution)
        }

    /**
     * Unlike fetchCurrentStep, the caller names the step here, so only one request is made.
     */
    suspend fun moveToStep(stepId: String, executionId: String): ApiResult<TestCaseStepWithExecutionData> =
        withApiCall { TestCaseStepWithExecutionData(api.getTestCaseStep(stepId, executionId).testCaseStepWithExecution) }

    /** Clears the step's result; the answer names the step before it. */
    suspend fun rollbackStep(stepId: String, executionId: String): ApiResult<TestCaseStepWithExecutionData> =
        withApiCall { TestCaseStepWithExecutionData(api.cleanTestCaseStep(stepId, executionId).testCaseStepWithExecution) }

    /**
     * Finishing goes through the cancel endpoint, and its reply is returned untyped.
     */
    suspend fun finishExecution(executionId: String): ApiResult<Any> =
        withApiCall { api.cancelTestCaseExecution(executionId) }

    /** Stores a first result of the step, or updates its stored one. */
    suspend fun executeStep(data: ExecuteTestCaseStepData): ApiResult<TestCaseStepWithExecutionData> =
        withApiCall {
            // The step status is sent by its statusName, along with the tester's response and
            // attachments.
            val request = TestCaseStepExecutionRequest(data.stepId, data.stepStatus.statusName, data.testerResponse, data.attachments)
            // A blank stepExecutionId means the step has no stored result yet, so one is created
            // under the execution. Otherwise the stored result is updated through its own id.
            val response = if (data.stepExecutionId.isBlank()) {
                api.createTestCaseStepExecution(data.testCaseExecutionId, request)
            } else {
                api.updateTestCaseStepExecution(data.stepExecutionId, request)
            }
            // Both endpoints answer in the same shape. The result holds only the execution and the
            // step execution taken from the reply.
            TestCaseStepWithExecutionData(
                testCaseExecution = TestCaseExecutionData(response.testCaseExecution),
                stepExecution = TestCaseStepExecutionData(response.testCaseStepExecution)
            )
        }

    /**
     * The caller's request is wrapped in CreateTestCaseExecutionRequest, and the created execution
     * is returned.
     */
    suspend fun executeTestCase(testCaseId: String, request: TestCaseExecutionRequest): ApiResult<TestCaseExecutionData> =
        withApiCall { TestCaseExecutionData(api.createTestCaseExecution(testCaseId, CreateTestCaseExecutionRequest(request)).testCaseExecution) }

    /**
     * Like deleteReproduction, this returns the reply untyped, so callers can only tell success
     * from failure.
     */
    suspend fun deleteTestCaseBug(id: String): ApiResult<Any> = withApiCall { api.deleteTestCaseBug(id) }

    suspend fun deleteReproduction(id: String): ApiResult<Any> = withApiCall { api.deleteTestCaseBugReproduction(id) }
}
