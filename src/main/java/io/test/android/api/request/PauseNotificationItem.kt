package io.test.android.api.request

import C7.Json

/**
 * The property names differ from the keys sent: delivery_way and paused_for.
 */
data class PauseNotificationItem(
    @Json(name = "delivery_way") val deliveryOptionName: String? = null,
    @Json(name = "paused_for") val duration: Long? = null
)
