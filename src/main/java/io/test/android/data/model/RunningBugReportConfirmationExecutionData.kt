package io.test.android.data.model

import io.test.android.api.response.BugReportConfirmationExecution

/** The tester's execution of a bug report confirmation; a null id is no execution. */
data class RunningBugReportConfirmationExecutionData(
    val id: String? = null,
    val status: BugConfirmationStatus? = null
) {
    constructor(execution: BugReportConfirmationExecution?) : this(
        id = execution?.id,
        status = BugConfirmationStatus.findStatus(execution?.status)
    )
}
