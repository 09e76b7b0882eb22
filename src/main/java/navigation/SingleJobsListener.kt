package navigation

/** The screen around the single jobs list: it opens external tasks and the tester's profile. */
interface SingleJobsListener {
    fun openExternalTask(invitationId: String, jobTitle: String)

    fun openProfile()
}
