/*
 * Wraps the invitation being accepted under the JSON key "tester_invitation".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class AcceptInvitationRequest(
    @Json(name = "tester_invitation") val invitation: InvitationDataToAccept
)
