/*
 * Maps a test case's server status string to a constant by exact, case-sensitive match.
 */
package io.test.android.data.model

enum class TestCaseStatus(private val statusName: String) {
    NONE(""),
    RESERVED("reserved"),
    COMPLETED("completed");

    companion object {
        /** Null or unknown names give NONE. */
        fun findStatus(statusName: String?): TestCaseStatus =
            entries.firstOrNull { it.statusName == statusName } ?: NONE
    }
}
