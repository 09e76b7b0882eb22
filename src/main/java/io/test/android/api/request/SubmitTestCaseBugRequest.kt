/*
 * Reports a bug found at one test case step execution, with a title, severity, actual and expected
 * results and attachments. Every field defaults to null, even the step execution id.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem

data class SubmitTestCaseBugRequest(
    @Json(name = "test_case_step_execution_id") val testCaseStepExecutionId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "severity") val severity: String? = null,
    @Json(name = "actual_result") val actualResult: String? = null,
    @Json(name = "expected_result") val expectedResult: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem>? = null
)
