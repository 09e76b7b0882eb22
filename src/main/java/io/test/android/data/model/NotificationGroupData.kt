/*
 * A labelled group of notification settings shown together.
 */
package io.test.android.data.model

data class NotificationGroupData(
    val label: String = "",
    val notificationItems: List<NotificationItemData> = emptyList()
)
