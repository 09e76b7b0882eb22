/*
 * Parcelable start targets the invitation details screen can open with: a chat message with a
 * limit, or none.
 */
package io.test.android.invitations.test

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class TestInvitationDestination : Parcelable {

    @Parcelize
    data class ChatDestination(val messageId: String, val limit: Int) : TestInvitationDestination()

    @Parcelize
    data object NoDestination : TestInvitationDestination()
}
