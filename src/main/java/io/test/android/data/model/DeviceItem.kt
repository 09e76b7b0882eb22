package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * A device sent with a session or report, with the browsers used on it.
 */
data class DeviceItem(
    @Json(name = "id") val id: String = "",
    @Json(name = "browsers") val browsers: List<BrowserItem> = emptyList()
)
