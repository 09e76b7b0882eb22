/*
 * Maps response action-type strings to entries; findType returns SECONDARY for null or unmatched
 * strings instead of failing.
 */
package io.test.android.data.model

enum class EPAMTesterCardActionType(private val actionType: String) {
    PRIMARY("adaptation_training"),
    SECONDARY("knowledge_base"),
    ;

    companion object {
        fun findType(actionType: String?): EPAMTesterCardActionType =
            entries.firstOrNull { it.actionType == actionType } ?: SECONDARY
    }
}
