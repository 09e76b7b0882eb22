package io.test.android.api.response

import com.squareup.moshi.Json

/** A test case execution, with the step the tester is on. */
data class TestCaseExecutionResponse(
    @Json(name = "test_case_execution") val testCaseExecution: TestCaseExecutionInfo? = null,
    @Json(name = "current_step") val currentStep: TestCaseStepWithExecutionInfo.StepInfo? = null
)
