package io.test.android.api.response

import com.squareup.moshi.Json

data class BugReproductionExecutionResponse(
    @Json(name = "bug_reproduction") val bugReproduction: BugReproductionExecutionInfo? = null,
)

/** A submitted reproduction: the bug it reproduces and the files attached to it. */
data class BugReproductionExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "bug") val bug: BugReport? = null,
    @Json(name = "attachments") val attachments: List<AttachmentInfo>? = null,
)
