package actions

/** What the tester did with an invitation, returned to the screen that opened it. */
enum class InvitationActionType { ACCEPT, REJECT, QUIT, NO_SEATS }
