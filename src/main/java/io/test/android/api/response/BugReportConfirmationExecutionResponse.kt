/*
 * Wraps the confirmation execution under bug_report_confirmation_execution; null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugReportConfirmationExecutionResponse(
    @Json(name = "bug_report_confirmation_execution") val execution: BugReportConfirmationExecution? = null,
)
