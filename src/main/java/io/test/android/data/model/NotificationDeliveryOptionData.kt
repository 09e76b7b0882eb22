/*
 * Parcelable delivery option of one notification, email or push, with its on/off state and
 * frequencies. It defaults to a disabled push option.
 */
package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationDeliveryOptionData(
    val optionType: NotificationDeliveryOptionType = NotificationDeliveryOptionType.PUSH,
    val label: String = "",
    val description: String = "",
    val enabled: Boolean = false,
    val frequencies: List<NotificationFrequencyData> = emptyList()
) : Parcelable
