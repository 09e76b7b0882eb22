/*
 * Notification settings together with meta. The notifications and meta keys map to differently
 * named properties.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationParametersResponse(
    @Json(name = "notifications") val notificationSettingsInfo: NotificationSettingsInfo? = null,
    @Json(name = "meta") val notificationSettingsMeta: NotificationSettingsMeta? = null,
) {
    /**
     * The meta block, which carries only an academy URL, nullable.
     */
    data class NotificationSettingsMeta(
        @Json(name = "academy_url") val academyUrl: String? = null,
    )
}
