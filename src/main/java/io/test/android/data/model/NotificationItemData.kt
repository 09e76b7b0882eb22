/*
 * Parcelable notification setting holding its name, its label and its email and push delivery
 * options.
 */
package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationItemData(
    val name: String = "",
    val label: String = "",
    val notificationDeliveryOptions: List<NotificationDeliveryOptionData> = emptyList()
) : Parcelable
