package io.test.android.api.response

import com.squareup.moshi.Json

data class BugFixConfirmationInvitationResponse(
    @Json(name = "bug_fix_confirmation") val invitation: BugFixConfirmationInvitationInfo? = null,
)

/**
 * A bug fix confirmation: the bug whose fix is to be checked (an internal bug, or one of the
 * customer's own tracker when bug_type is "external") and the tester's running execution, if any.
 */
data class BugFixConfirmationInvitationInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "bug_type") val bugType: String? = null,
    @Json(name = "bug") val bug: BugReport? = null,
    @Json(name = "external_bug") val externalBug: ExternalBugInfo? = null,
    @Json(name = "running_execution") val runningExecution: BugFixConfirmationExecutionInfo? = null,
)

data class ExternalBugInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "url") val url: String? = null,
)

data class BugFixConfirmationExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
)
