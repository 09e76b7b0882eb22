/*
 * One notification item in a toggle request: its name plus optional email and push settings, all
 * null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class ToggleNotificationItemInfo(
    @Json(name = "name")
    val notificationItemName: String? = null,
    @Json(name = "email")
    val emailSettingsInfo: NotificationItemSettingsInfo? = null,
    @Json(name = "push")
    val pushSettingsInfo: NotificationItemSettingsInfo? = null
)
