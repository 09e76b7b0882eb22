/*
 * Parses the list found under user_stories. Each item's convert builds ActivityUserStoryData, and
 * every null field becomes an empty string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityUserStoryData

data class TesterUserStoryListResponse(
    @Json(name = "user_stories") val items: List<TesterUserStoryActivityInfo>? = null,
)

data class TesterUserStoryActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
) : TesterActivityInfoType {
    /**
     * The arguments go in test cycle id, title, id, status order, unlike the other activity
     * converters, which start with id; keep this order if either side changes.
     */
    override fun convert() = ActivityUserStoryData(testCycleId.orEmpty(), title.orEmpty(), id.orEmpty(), status.orEmpty())
}
