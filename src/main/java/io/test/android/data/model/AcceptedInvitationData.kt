package io.test.android.data.model

import io.test.android.api.response.TesterInvitationInfo

/** An accepted invitation; it is active once the server holds it as accepted. */
data class AcceptedInvitationData(val id: String, val isActive: Boolean) {
    constructor(info: TesterInvitationInfo?) : this(info?.id.orEmpty(), info?.status == "accepted")
}
