/*
 * One progression line: title, label, a progress string, and integer total and required counts,
 * each null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterLevelProgressInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "progress") val progress: String? = null,
    @Json(name = "total_count") val totalCount: Int? = null,
    @Json(name = "required_count") val requiredCount: Int? = null,
)
