package io.test.android.data.model

import io.test.android.api.response.BugFixConfirmationExecutionInfo

/** A tester's run of a bug fix confirmation; status is the server's (see BugConfirmationStatus). */
data class BugFixConfirmationExecution(val id: String = "", val status: String = "") {
    constructor(info: BugFixConfirmationExecutionInfo?) : this(info?.id.orEmpty(), info?.status.orEmpty())
}
