package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying a single test case step with its execution.
 *
 * @property testCaseStepWithExecution Step from the `test_case_step` field
 */
data class GetTestCaseStepResponse(
    @Json(name = "test_case_step")
    val testCaseStepWithExecution: TestCaseStepWithExecutionInfo? = null
)
