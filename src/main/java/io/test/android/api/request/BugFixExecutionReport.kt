/*
 * Holds a bug fix confirmation result: its status, plus an optional comment and attachments.
 * SubmitBugFixConfirmationRequest nests it under its own key.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem

data class BugFixExecutionReport(
    @Json(name = "status") val status: String,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem>? = null
)
