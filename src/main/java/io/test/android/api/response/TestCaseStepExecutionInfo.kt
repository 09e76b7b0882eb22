/*
 * A tester's result on one test case step: status, answer, attachments, bugs reported on the step
 * and bug reproduction executions. Each is nullable and null when its key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestCaseStepExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "tester_answer") val testerAnswer: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentInfo>? = null,
    @Json(name = "test_case_bugs") val testCaseBugs: List<BugReport>? = null,
    @Json(name = "test_case_bug_reproductions") val testCaseBugReproductions: List<BugReproductionExecutionInfo>? = null,
)
