package io.test.android.data.model

/** The tester's result of one test-case step; a blank stepExecutionId is a first result. */
data class ExecuteTestCaseStepData(
    val stepId: String,
    val stepExecutionId: String,
    val testCaseExecutionId: String,
    val testerResponse: String,
    val stepStatus: TestCaseStepExecutionStatus,
    val attachments: List<AttachmentItem>
)
