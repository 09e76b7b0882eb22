/*
 * Wraps one activity entry from the response, resolving its key to a TesterActivityType that
 * supplies status names and color strings. Missing fields become "", 0 or false. The counts are
 * paired with that type's names and colors to build ActivityStatus items.
 */
package io.test.android.data.model

import activity.ActivityStatus
import android.graphics.Color
import io.test.android.api.response.TesterActivityInfo

data class TesterActivityData(
        val name: String = "",
        val activityType: TesterActivityType = TesterActivityType.NONE,
        val totalCount: Int = 0,
        val approvedCount: Int = 0,
        val rejectedCount: Int = 0,
        val submitted: Boolean = false
) {
    constructor(info: TesterActivityInfo?) : this(
            name = info?.name ?: "",
            activityType = TesterActivityType.findActivityType(info?.key ?:""),
            totalCount = info?.total ?: 0,
            approvedCount = info?.approved ?: 0,
            rejectedCount = info?.rejected ?: 0,
            submitted = info?.submitted == true
    )

    val activityColor: Int
        get() {
            // parseColor throws on a malformed color string; the catch returns transparent so a
            // bad value cannot crash rendering.
            return try {
                Color.parseColor(activityType.activityColor)
            } catch (t: Throwable) {
                Color.TRANSPARENT
            }
        }

    val nameWithColon: String
        get() {
            return if (!name.isBlank()) {
                "$name:"
            } else ""
        }

    fun isEmpty(): Boolean {
        return name.isBlank() || activityType == TesterActivityType.NONE
    }

    /**
     * Approved comes before rejected, and each is added only when the type gives it a non-blank
     * name, so the list may be empty.
     */
    fun statuses(): List<ActivityStatus> {
        val statuses = mutableListOf<ActivityStatus>()
        if (!activityType.approvedStatusName.isBlank()) {
            statuses += ActivityStatus(approvedCount, activityType.approvedStatusName, activityType.approvedStatusColor)
        }
        if (!activityType.rejectedStatusName.isBlank()) {
            statuses += ActivityStatus(rejectedCount, activityType.rejectedStatusName, activityType.rejectedStatusColor)
        }
        return statuses
    }

    fun totalStatus(): ActivityStatus {
        // Unlike statuses(), this is built even when the type's total name is blank.
        return ActivityStatus(totalCount, activityType.totalStatusName, activityType.totalStatusColor)
    }

}
