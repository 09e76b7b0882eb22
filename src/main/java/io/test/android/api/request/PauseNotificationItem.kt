/*
 * One pause entry, sent as the delivery way to pause and the time it stays paused.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class PauseNotificationItem(
    @Json(name = "delivery_way") val deliveryOptionName: String? = null,
    @Json(name = "paused_for") val duration: Long? = null
)
