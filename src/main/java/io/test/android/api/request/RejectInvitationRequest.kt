/*
 * Sends why an invitation is turned down, as the JSON field "reject_reason".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class RejectInvitationRequest(
    @Json(name = "reject_reason") val reason: String
)
