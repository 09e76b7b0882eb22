/*
 * Wraps a test case execution under the "test_case_execution" JSON key.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class CreateTestCaseExecutionRequest(
    @Json(name = "test_case_execution")
    val testCaseExecution: TestCaseExecutionRequest
)
