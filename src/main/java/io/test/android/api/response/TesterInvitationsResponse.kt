/*
 * Wraps the tester_invitations array, null when the key is missing.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterInvitationsResponse(
    @Json(name = "tester_invitations") val invitations: List<TesterInvitationInfo>? = null,
)
