/*
 * Parses bug dispute activity items and converts each one into the app's ActivityBugDisputeData
 * through the TesterActivityInfoType interface.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityBugDisputeData

data class TesterBugDisputeListResponse(
    @Json(name = "bug_disputes") val items: List<TesterBugDisputeActivityInfo>? = null,
)

data class TesterBugDisputeActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "bug_id") val bugId: String? = null,
) : TesterActivityInfoType {
    /**
     * Passes testCycleId, bugId, title and status in that order, with each null turned into an
     * empty string.
     */
    override fun convert() = ActivityBugDisputeData(testCycleId.orEmpty(), bugId.orEmpty(), title.orEmpty(), status.orEmpty())
}
