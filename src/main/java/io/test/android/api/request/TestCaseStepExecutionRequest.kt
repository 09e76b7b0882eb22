/*
 * Records one test case step's result: step id, status, the tester's answer and attachments, each
 * optional and null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem

data class TestCaseStepExecutionRequest(
    @Json(name = "test_case_step_id") val testCaseStepId: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "tester_answer") val testerAnswer: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem>? = null
)
