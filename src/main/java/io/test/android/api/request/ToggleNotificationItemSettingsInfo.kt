/*
 * Wraps the toggled notification items under the JSON key parameters, null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class ToggleNotificationItemSettingsInfo(
    @Json(name = "parameters")
    val notificationItems: List<ToggleNotificationItemInfo>? = null
)
