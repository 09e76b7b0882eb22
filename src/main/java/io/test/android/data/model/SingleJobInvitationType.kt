package io.test.android.data.model

/** The kinds of single job; invitationType is the name the API gives them. */
enum class SingleJobInvitationType(val invitationType: String) {
    BUG_REPORT_CONFIRMATION("bug_report_confirmation"),
    BUG_REPRODUCTION_INVITATION("bug_reproduction_invitation"),
    BUGFIX_CONFIRMATION_INVITATION("bug_fix_confirmation_invitation"),
    EXTERNAL_SINGLE_TASK("external_single_task");

    companion object {
        /** Null for a name the app does not know. */
        fun findType(invitationType: String?): SingleJobInvitationType? =
            entries.firstOrNull { it.invitationType == invitationType }
    }
}
