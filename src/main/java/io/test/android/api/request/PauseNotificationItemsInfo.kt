/*
 * Moshi body that wraps pause entries under the JSON key schedule; the list may be null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class PauseNotificationItemsInfo(@Json(name = "schedule") val items: List<PauseNotificationItem>? = null)
