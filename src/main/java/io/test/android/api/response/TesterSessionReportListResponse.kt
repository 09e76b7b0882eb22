/*
 * Parses the list found under session_reports. Each item's convert builds
 * ActivitySessionReportData in id, title, status order, and a missing field becomes an empty
 * string, so the model never holds null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivitySessionReportData

data class TesterSessionReportListResponse(
    @Json(name = "session_reports") val items: List<TesterSessionReportActivityInfo>? = null,
)

data class TesterSessionReportActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
) : TesterActivityInfoType {
    override fun convert() = ActivitySessionReportData(id.orEmpty(), title.orEmpty(), status.orEmpty())
}
