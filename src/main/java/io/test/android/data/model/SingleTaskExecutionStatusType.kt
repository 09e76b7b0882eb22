/*
 * Execution statuses, each paired with its response key.
 */
package io.test.android.data.model

enum class SingleTaskExecutionStatusType(val statusName: String) {
    NONE(""),
    PENDING("pending"),
    ACCEPTED("accepted"),
    BLOCKED("blocked"),
    PASSED("passed");

    companion object {
        /**
         * Matches the key exactly and case-sensitively; null or an unlisted key such as "Blocked"
         * returns NONE.
         */
        @SuppressWarnings("MemberVisibilityCanBePrivate")
        fun findStatusType(s: String?): SingleTaskExecutionStatusType =
            entries.firstOrNull { it.statusName == s } ?: NONE
    }
}
