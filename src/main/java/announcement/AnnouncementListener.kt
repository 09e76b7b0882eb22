package announcement

/** The screen behind the announcement and its pages: what they hand back to it. */
interface AnnouncementListener {
    fun onAnnouncementsSeen()

    fun onAddLanguageClicked()

    fun onTaskSelected(invitationId: String, jobTitle: String)
}
