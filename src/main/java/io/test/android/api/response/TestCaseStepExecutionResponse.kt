package io.test.android.api.response

import com.squareup.moshi.Json

/** A stored step result, with its test case execution as it stands after it. */
data class TestCaseStepExecutionResponse(
    @Json(name = "test_case_step_execution") val testCaseStepExecution: TestCaseStepExecutionInfo? = null,
    @Json(name = "test_case_execution") val testCaseExecution: TestCaseExecutionInfo? = null
)
