/*
 * Parses custom single task activity items; each converts into ActivityCustomSingleTaskData
 * through TesterActivityInfoType.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityCustomSingleTaskData

data class TesterCustomSingleTasksListResponse(
    @Json(name = "single_tasks") val items: List<TesterCustomSingleTaskActivityInfo>? = null,
)

data class TesterCustomSingleTaskActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "external") val external: Boolean? = null,
) : TesterActivityInfoType {
    /**
     * The check external == true makes a null flag count as false. The id, title and status
     * follow, with nulls as empty strings.
     */
    override fun convert() = ActivityCustomSingleTaskData(external == true, id.orEmpty(), title.orEmpty(), status.orEmpty())
}
