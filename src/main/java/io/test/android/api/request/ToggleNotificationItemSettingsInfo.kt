package io.test.android.api.request

import C7.e_2

/**
 * Holds the per-item toggles; the list itself may be null.
 */
data class ToggleNotificationItemSettingsInfo(
    @e_2(name = "parameters")
    val notificationItems: List<ToggleNotificationItemInfo>? = null
)
