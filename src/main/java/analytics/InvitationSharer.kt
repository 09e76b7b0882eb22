package analytics

/** Shares the tester's invitation link; InviteFriendFragment does it for its pages. */
interface InvitationSharer {
    fun shareInvitation(invitationUrl: String)
}
