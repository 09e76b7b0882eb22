/*
 * One delivery channel of a notification item: a label, a description, an enabled flag, and the
 * frequencies that channel lists.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationDeliveryOptionInfo(
    @Json(name = "label") val label: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "frequencies") val frequencies: List<NotificationFrequencyInfo>? = null,
)
