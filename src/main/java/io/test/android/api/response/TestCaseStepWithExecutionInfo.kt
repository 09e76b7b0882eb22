/*
 * Describes one test case step with its neighbours, the question for the tester, an attachment
 * flag, integer timing fields and the execution records it belongs to. The previous and next steps
 * are referenced by id only, through StepInfo.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestCaseStepWithExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "position") val position: Int? = null,
    @Json(name = "previous_step") val previousStep: StepInfo? = null,
    @Json(name = "next_step") val nextStep: StepInfo? = null,
    @Json(name = "tester_question") val testerQuestion: String? = null,
    @Json(name = "need_attachment") val needAttachment: Boolean? = null,
    @Json(name = "time_left") val timeLeft: Int? = null,
    @Json(name = "total_length") val totalLength: Int? = null,
    @Json(name = "test_case_execution") val testCaseExecution: TestCaseExecutionInfo? = null,
    @Json(name = "test_case_step_execution") val testCaseStepExecution: TestCaseStepExecutionInfo? = null,
    // The test case bugs reported on this step outside this execution, which it can reproduce.
    @Json(name = "known_bugs") val knownBugs: List<BugReport>? = null,
) {
    /**
     * Carries only the step id; no other step data is parsed into it.
     */
    data class StepInfo(
        @Json(name = "id") val id: String? = null,
    )
}
