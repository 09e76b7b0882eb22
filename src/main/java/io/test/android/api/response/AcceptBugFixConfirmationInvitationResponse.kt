/*
 * Carries the bug fix confirmation execution in the accept reply, or null when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class AcceptBugFixConfirmationInvitationResponse(
    @Json(name = "bug_fix_confirmation_execution") val execution: BugFixConfirmationExecutionInfo? = null,
)
