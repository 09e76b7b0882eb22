package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.DeviceItem

/**
 * status is "passed", "failed" or "blocked"; bug is null for a passed story.
 */
data class UserStoryVersionExecution(
    @Json(name = "attachments") val filesToUpload: List<AttachmentItem>,
    @Json(name = "bug_id") val bug: String?,
    @Json(name = "comment") val comment: String,
    @Json(name = "devices") val devices: List<DeviceItem>,
    @Json(name = "time_spent") val timeToUseData: Int,
    @Json(name = "status") val status: String
)
