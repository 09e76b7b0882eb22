/*
 * Delivery channels of a notification, each tied to its drawable icon.
 */
package io.test.android.data.model

import androidx.annotation.DrawableRes
import io.test.android.R

enum class NotificationDeliveryOptionType(@DrawableRes val iconId: Int) {
    EMAIL(R.drawable.ic_notification_email),
    PUSH(R.drawable.ic_notification_push)
}
