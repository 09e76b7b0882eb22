package io.test.android.api.request

import C7.e_2

/**
 * Email and push settings are independent; either may be null.
 */
data class ToggleNotificationItemInfo(
    @e_2(name = "name")
    val notificationItemName: String? = null,
    @e_2(name = "email")
    val emailSettingsInfo: NotificationItemSettingsInfo? = null,
    @e_2(name = "push")
    val pushSettingsInfo: NotificationItemSettingsInfo? = null
)
