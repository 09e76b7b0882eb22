/*
 * Maps a server status string to a level status by exact match; a null or unrecognized value falls
 * back to NONE.
 */
package io.test.android.data.model

enum class TesterLevelStatus(private val statusType: String) {

    NONE(""),
    ACTIVE("active"),
    COMPLETED("completed"),
    DISABLED("disabled");

    companion object {
        fun findType(statusType: String?): TesterLevelStatus =
            entries.find { it.statusType == statusType } ?: NONE
    }
}
