/*
 * Converts the API's notification settings into groups of items, each item with up to two delivery
 * options, plus the academy link. The main constructor walks groups and then items. The private
 * toData extension maps one delivery option together with its frequencies.
 */
package io.test.android.data.model

import io.test.android.api.response.NotificationDeliveryOptionInfo
import io.test.android.api.response.NotificationSettingsInfo

data class NotificationParametersData(
    val notificationGroups: List<NotificationGroupData> = emptyList(),
    val notificationsAcademyUrl: String = ""
) {
    /**
     * Each item gets its email option, then its push option; an absent option is left out.
     */
    constructor(info: NotificationSettingsInfo?, academyUrl: String?) : this(
        notificationGroups = info?.groups.orEmpty().map { group ->
            NotificationGroupData(
                label = group.label.orEmpty(),
                notificationItems = group.items.orEmpty().map { item ->
                    NotificationItemData(
                        name = item.name.orEmpty(),
                        label = item.label.orEmpty(),
                        notificationDeliveryOptions = listOfNotNull(
                            item.email?.toData(NotificationDeliveryOptionType.EMAIL),
                            item.push?.toData(NotificationDeliveryOptionType.PUSH)
                        )
                    )
                }
            )
        },
        notificationsAcademyUrl = academyUrl.orEmpty()
    )
}

/**
 * The caller passes the type because it knows whether this info came from the email field or the
 * push field. Null texts become empty and null enabled flags, on the option or on a frequency,
 * read as false, so the output holds no nulls.
 */
private fun NotificationDeliveryOptionInfo.toData(type: NotificationDeliveryOptionType) =
    NotificationDeliveryOptionData(
        optionType = type,
        label = label.orEmpty(),
        description = description.orEmpty(),
        enabled = enabled == true,
        frequencies = frequencies.orEmpty().map {
            // Frequencies keep the order the API lists them in.
            NotificationFrequencyData(it.name.orEmpty(), it.label.orEmpty(), it.enabled == true)
        }
    )
