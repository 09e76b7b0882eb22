/*
 * Builds the body for submitting a bug report confirmation. The outer class only nests the
 * execution under "bug_report_confirmation_execution". The inner class holds the answer,
 * attachments, environment, comment and status event.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.DeviceItem

data class BugReportConfirmationSubmitRequest(
    @Json(name = "bug_report_confirmation_execution")
    val bugReportConfirmationExecution: BugReportConfirmationExecution
) {

    /**
     * Every field except device is non-null and has no default.
     */
    data class BugReportConfirmationExecution(
        @Json(name = "answer") val answer: String,
        @Json(name = "attachments") val attachments: List<AttachmentItem>,
        @Json(name = "browser_version") val browserVersion: String,
        @Json(name = "comment") val comment: String,
        @Json(name = "device") val device: DeviceItem?,
        @Json(name = "screen_size") val screenSize: String,
        @Json(name = "status_event") val statusEvent: String
    )
}
