/*
 * Top-level pause request that nests the schedule under the notifications key.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class PauseNotificationsRequest(
    @Json(name = "notifications") val pauseNotificationItemsInfo: PauseNotificationItemsInfo? = null
) {
    /**
     * Shortcut for pausing one delivery way, which wraps a single entry in a one-item schedule.
     */
    constructor(deliveryOptionName: String, duration: Long) :
        this(PauseNotificationItemsInfo(listOf(PauseNotificationItem(deliveryOptionName, duration))))
}
