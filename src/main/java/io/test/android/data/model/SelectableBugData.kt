package io.test.android.data.model

/** A bug in a pick list, and whether it is the one picked. */
data class SelectableBugData(val bugData: BugData, var selected: Boolean = false) {
    val bugId: String get() = bugData.id
}
