/*
 * Moshi request body for one notification's enabled flag and frequency, which can be built from
 * delivery option data.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.NotificationDeliveryOptionData

data class NotificationItemSettingsInfo(
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "frequency") val frequency: String? = null
) {

    constructor(deliveryOptionData: NotificationDeliveryOptionData) : this(
        enabled = deliveryOptionData.enabled,
        frequency = if (deliveryOptionData.enabled) {
            deliveryOptionData.frequencies.firstOrNull { it.enabled }?.name
        } else {
            null
        }
    )
}
