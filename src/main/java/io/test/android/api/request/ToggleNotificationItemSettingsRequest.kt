/*
 * Builds the request body for toggling notification settings, nested as notifications, then
 * parameters, then a list of items. The secondary constructor takes one item name and one delivery
 * option and uses the option's type to decide whether its settings fill the email slot or the push
 * slot.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.NotificationDeliveryOptionData
import io.test.android.data.model.NotificationDeliveryOptionType

data class ToggleNotificationItemSettingsRequest(

    @Json(name = "notifications")
    val toggleNotificationItemSettingsInfo: ToggleNotificationItemSettingsInfo? = null
) {
    /**
     * Always produces a one-element item list; an option type other than EMAIL or PUSH leaves both
     * settings null.
     */
    constructor(
        itemName: String,
        deliveryOptionData: NotificationDeliveryOptionData
    ) : this(
        toggleNotificationItemSettingsInfo =
        ToggleNotificationItemSettingsInfo(
            notificationItems = listOf(
                ToggleNotificationItemInfo(
                    notificationItemName = itemName,
                    emailSettingsInfo = if (deliveryOptionData.optionType == NotificationDeliveryOptionType.EMAIL) {
                        NotificationItemSettingsInfo(deliveryOptionData)
                    } else null,
                    pushSettingsInfo = if (deliveryOptionData.optionType == NotificationDeliveryOptionType.PUSH) {
                        NotificationItemSettingsInfo(deliveryOptionData)
                    } else null
                )
            )
        )
    )
}
