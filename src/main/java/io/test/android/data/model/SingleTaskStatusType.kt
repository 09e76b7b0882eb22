/*
 * Task statuses with their response keys; this set has no blocked or passed entries.
 */
package io.test.android.data.model

enum class SingleTaskStatusType(val statusName: String) {
    NONE(""),
    PENDING("pending"),
    ACCEPTED("accepted");

    companion object {
        /**
         * Unmatched or null keys return NONE.
         */
        @SuppressWarnings("MemberVisibilityCanBePrivate")
        fun findStatusType(s: String?): SingleTaskStatusType =
            entries.firstOrNull { it.statusName == s } ?: NONE
    }
}
