/*
 * A confirmation execution: its id and a status string, both nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugReportConfirmationExecution(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
)
