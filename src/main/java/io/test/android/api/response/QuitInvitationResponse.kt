/*
 * Wraps the tester_invitation object of a JSON response; it is null when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class QuitInvitationResponse(
    @Json(name = "tester_invitation") val invitation: TesterInvitationInfo? = null,
)
