/*
 * Reports a bug reproduction with an optional device and comment; attachments default to an empty
 * list rather than null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.DeviceItem

data class BugReproduceRequest(
    @Json(name = "device") val device: DeviceItem? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem> = emptyList()
)
