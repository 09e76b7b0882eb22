/*
 * Parses bug reproduction activity items; each converts into ActivityBugReproductionData via
 * TesterActivityInfoType.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityBugReproductionData

data class TesterBugReproductionListResponse(
    @Json(name = "bug_reproductions") val items: List<TesterBugReproductionActivityInfo>? = null,
)

data class TesterBugReproductionActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
) : TesterActivityInfoType {
    /**
     * Passes id, title and status positionally, with any null replaced by an empty string.
     */
    override fun convert() = ActivityBugReproductionData(id.orEmpty(), title.orEmpty(), status.orEmpty())
}
