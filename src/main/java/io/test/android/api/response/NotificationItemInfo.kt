/*
 * A notification setting with separate email and push delivery options, both of the same option
 * type.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationItemInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "email") val email: NotificationDeliveryOptionInfo? = null,
    @Json(name = "push") val push: NotificationDeliveryOptionInfo? = null,
)
