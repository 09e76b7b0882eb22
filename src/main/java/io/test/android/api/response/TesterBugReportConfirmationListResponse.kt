/*
 * Parses bug report confirmation activity items; each one converts into
 * ActivityBugReportConfirmationData through TesterActivityInfoType.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityBugReportConfirmationData

data class TesterBugReportConfirmationListResponse(
    @Json(name = "bug_report_confirmations") val items: List<TesterBugReportConfirmationActivityInfo>? = null,
)

data class TesterBugReportConfirmationActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
) : TesterActivityInfoType {
    /**
     * Passes id, title and status in that order, replacing each null with an empty string.
     */
    override fun convert() = ActivityBugReportConfirmationData(id.orEmpty(), title.orEmpty(), status.orEmpty())
}
