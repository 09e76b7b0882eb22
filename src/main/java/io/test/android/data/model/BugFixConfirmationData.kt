package io.test.android.data.model

import io.test.android.api.response.BugFixConfirmationInvitationInfo
import io.test.android.api.response.ExternalBugInfo

/** A bug fix confirmation as its screen shows it, with the tester's active task. */
data class BugFixConfirmationData(
    val invitation: BugFixConfirmationInvitationInfo?,
    val activeTaskData: ActiveTaskData
) {
    val id: String get() = invitation?.id.orEmpty()
    val title: String get() = invitation?.title.orEmpty()

    /** Only a bug_type of "external" is a bug of the customer's own tracker. */
    val bugTypeInternal: Boolean get() = invitation?.bugType != "external"
    val bug: BugData? get() = invitation?.bug?.let { BugData(it) }
    val externalBug: ExternalBugInfo? get() = invitation?.externalBug
    val runningExecution: BugFixConfirmationExecution?
        get() = invitation?.runningExecution?.let { BugFixConfirmationExecution(it) }
}
