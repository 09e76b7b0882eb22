package io.test.android.data.model

/** The state of a bug confirmation's execution, as the server names it in `status`. */
enum class BugConfirmationStatus(val value: String) {
    RUNNING("running"),
    PENDING("pending"),
    CANCELLED("cancelled");

    companion object {
        /** The status of that name; null for a missing or unknown one. */
        fun findStatus(status: String?): BugConfirmationStatus? =
            values().firstOrNull { it.value.equals(status, ignoreCase = true) }
    }
}
