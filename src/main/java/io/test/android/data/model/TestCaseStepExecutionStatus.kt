/*
 * Maps a step's server status string to its constant by exact match; the server's "blocked"
 * becomes CAN_NOT_TEST.
 */
package io.test.android.data.model

enum class TestCaseStepExecutionStatus(val statusName: String) {
    NONE(""),
    PASSED("passed"),
    FAILED("failed"),
    CAN_NOT_TEST("blocked");

    companion object {
        /** Null or unknown names give NONE. */
        fun findStatus(statusName: String?): TestCaseStepExecutionStatus =
            entries.firstOrNull { it.statusName == statusName } ?: NONE
    }
}
