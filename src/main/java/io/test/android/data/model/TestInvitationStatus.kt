/*
 * Maps an invitation status name to its constant; null or unmatched names yield NONE, and matching
 * is exact and case-sensitive.
 */
package io.test.android.data.model

enum class TestInvitationStatus(private val statusName: String) {
    NONE(""),
    ACCEPTED("accepted"),
    PENDING("pending"),
    EXPIRED("expired");

    companion object {
        fun findStatusType(statusName: String?) : TestInvitationStatus {
            return entries.find { it.statusName == statusName } ?: NONE
        }
    }
}
