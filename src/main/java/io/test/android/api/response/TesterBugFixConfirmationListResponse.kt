/*
 * Parses bug fix confirmation activity items; each converts itself into
 * ActivityBugFixConfirmationData as a TesterActivityInfoType.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityBugFixConfirmationData

data class TesterBugFixConfirmationListResponse(
    @Json(name = "bug_fix_confirmations") val items: List<TesterBugFixConfirmationActivityInfo>? = null,
)

data class TesterBugFixConfirmationActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
) : TesterActivityInfoType {
    /**
     * Passes id, title and status in order, with null values becoming empty strings.
     */
    override fun convert() = ActivityBugFixConfirmationData(id.orEmpty(), title.orEmpty(), status.orEmpty())
}
