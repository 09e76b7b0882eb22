/*
 * Parses the list found under test_cases. Each item's convert builds ActivityTestCaseData in id,
 * title, status order, and every null field is turned into an empty string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.ActivityTestCaseData

data class TesterTestCaseListResponse(
    @Json(name = "test_cases") val items: List<TesterTestCaseActivityInfo>? = null,
)

data class TesterTestCaseActivityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "status") val status: String? = null,
) : TesterActivityInfoType {
    override fun convert() = ActivityTestCaseData(id.orEmpty(), title.orEmpty(), status.orEmpty())
}
