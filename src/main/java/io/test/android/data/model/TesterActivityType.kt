package io.test.android.data.model

/**
 * Kinds of tester activity, keyed by the activity dashboard's names. Colors are "#RRGGBB"
 * strings; a blank status name means the type has no such status.
 */
enum class TesterActivityType(
    private val key: String,
    val activityColor: String,
    val approvedStatusName: String = "Approved",
    val rejectedStatusName: String = "Rejected",
    val totalStatusName: String = "Total",
) {
    NONE("", "#9E9E9E", "", "", ""),
    TESTS("tests", "#2F6FED", "", ""),
    BUGS("bugs", "#C62828"),
    SESSION_REPORTS("session_reports", "#6A1B9A"),
    TEST_CASES("test_cases", "#00838F"),
    SINGLE_TASKS("single_tasks", "#EF6C00"),
    BUG_REPRODUCTIONS("bug_reproductions", "#AD1457"),
    BUG_REPORT_CONFIRMATIONS("bug_report_confirmations", "#4E342E"),
    USER_STORIES("user_stories", "#558B2F"),
    BUG_FIX_CONFIRMATIONS("bug_fix_confirmations", "#283593"),
    BUG_DISPUTES("bug_disputes", "#F9A825");

    val approvedStatusColor: String get() = "#2E7D32"
    val rejectedStatusColor: String get() = "#C62828"
    val totalStatusColor: String get() = activityColor

    companion object {
        /** Unknown keys give NONE. */
        fun findActivityType(key: String): TesterActivityType =
            entries.firstOrNull { it.key.isNotEmpty() && it.key == key } ?: NONE
    }
}
