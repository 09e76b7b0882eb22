/*
 * Maps a raw status string to one of a fixed set of cycle states, each carrying a display label
 * and message.
 */
package io.test.android.data.model

enum class TestCycleStatus(private val statusName: String, val description: String, val message: String) {
    NONE("", "", ""),
    INITIALIZED("initialized", "Starts in", ""),
    CUSTOMER_FINALIZED("customer_finalized", "Starts in", ""),
    WAITING("waiting", "Starts in", ""),
    RUNNING("running", "Ends in", ""),
    LOCKED("locked", "Finished at", "Locked for testings"),
    ARCHIVED("archived", "Finished at", "Archived");

    companion object {
        fun findStatusType(statusName: String?): TestCycleStatus {
            // A null or unmatched name falls back to NONE instead of throwing.
            return TestCycleStatus.entries.firstOrNull { it.statusName == statusName } ?: NONE
        }
    }
}
