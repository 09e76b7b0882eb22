/*
 * A labelled group of notification items; the items list may be null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationGroupInfo(
    @Json(name = "label") val label: String? = null,
    @Json(name = "items") val items: List<NotificationItemInfo>? = null,
)
