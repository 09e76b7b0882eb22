/*
 * findType turns a payload's screen name into a destination by scanning the entries in declaration
 * order for an exact match, falling back to NONE.
 */
package io.test.android.data.model

/**
 * Screens a push or deep link can open; screenName is the payload's "screen_name" value.
 */
enum class DestinationType(private val screenName: String) {
    /**
     * findType skips NONE's empty name through its isNotEmpty check, so an empty input string
     * still ends at NONE only through the fallback.
     */
    NONE(""),
    NOTIFICATION_SETTINGS("notification_settings"),
    BUG_DETAILS("bug_details"),
    BUG_REPRODUCTION("bug_reproduction"),
    TEST_OVERVIEW("test_overview"),
    TEST_CHAT("test_chat"),
    BUG_REPORT_CONFIRMATION("bug_report_confirmation"),
    INTERNAL_BFC("internal_bfc"),
    EXTERNAL_BFC("external_bfc"),
    TEST_CASE_EXECUTION("test_case_execution"),
    TEST_FEATURE("test_feature"),
    TEST_INVITATION_LIST("test_invitation_list"),
    EXPLORE_TEST_INVITATIONS("explore_test_invitations"),
    EXPLORE_OPPORTUNITIES("explore_opportunities"),
    EXPLORE_AVAILABLE_TASKS("explore_available_tasks"),
    LEARN_TAB("learn_tab"),
    ACADEMY_COURSE("academy_course"),
    EXTERNAL_SINGLE_TASK("external_single_task"),
    BADGE_DETAILS("badge_details"),
    CAMPAIGN_DETAILS("campaign_details");

    /**
     * Matching is exact and case-sensitive: "bug_details" gives BUG_DETAILS, while "Bug_Details"
     * gives NONE.
     */
    companion object {
        /** Null, blank or unknown names give NONE. */
        fun findType(screenName: String?): DestinationType =
            entries.firstOrNull { it.screenName.isNotEmpty() && it.screenName == screenName } ?: NONE
    }
}
