/*
 * Sends a BugFixExecutionReport nested under the key "bug_fix_confirmation_execution".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SubmitBugFixConfirmationRequest(
    @Json(name = "bug_fix_confirmation_execution") val report: BugFixExecutionReport
)
