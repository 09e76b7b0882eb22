/*
 * The schedule of one delivery way. pausedFor is a Long whose unit the type does not fix, and
 * pausedForText is a ready-made text kept beside it.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationScheduleInfo(
    @Json(name = "delivery_way") val deliveryWay: String? = null,
    @Json(name = "paused_for") val pausedFor: Long? = null,
    @Json(name = "paused_for_text") val pausedForText: String? = null,
    @Json(name = "description") val description: String? = null,
)
