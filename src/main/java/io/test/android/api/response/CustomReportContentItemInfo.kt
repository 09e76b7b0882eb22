/*
 * One label and value pair from a custom report's content.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CustomReportContentItemInfo(
    @Json(name = "label") val label: String? = null,
    @Json(name = "value") val value: String? = null,
)
