/*
 * The settings as a nullable list of notification groups.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationSettingsInfo(
    @Json(name = "groups") val groups: List<NotificationGroupInfo>? = null,
)
