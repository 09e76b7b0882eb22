/*
 * A submitted reproduction report: an id, a nullable can_reproduce flag, the device config read
 * from the JSON key device, and attachments.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SubmittedBugReproductionReport(
    @Json(name = "id") val id: String? = null,
    @Json(name = "can_reproduce") val canReproduce: Boolean? = null,
    @Json(name = "device") val deviceItem: DeviceConfigInfo? = null,
    @Json(name = "attachments") val attachments: List<AttachmentInfo>? = null,
)
