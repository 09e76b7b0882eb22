/*
 * The schedule key maps to a nullable list of per-delivery-way entries.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationsScheduleResponse(
    @Json(name = "schedule") val notificationSchedule: List<NotificationScheduleInfo>? = null,
)
