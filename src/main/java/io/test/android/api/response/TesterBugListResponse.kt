/*
 * Parses bug activity items; each converts itself into ActivityBugData as a
 * TesterActivityInfoType.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityBugData

data class TesterBugListResponse(
    @Json(name = "bugs") val items: List<TesterBugActivityInfo>? = null,
)

data class TesterBugActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
) : TesterActivityInfoType {
    /**
     * Passes testCycleId before id, then title and status, with nulls turned into empty strings.
     */
    override fun convert() = ActivityBugData(testCycleId.orEmpty(), id.orEmpty(), title.orEmpty(), status.orEmpty())
}
