/*
 * One field of a custom report form: its name, label and whether it is required. It also lists the
 * options that can be chosen.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CustomReportFieldInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "required") val required: Boolean? = null,
    @Json(name = "options") val options: List<CustomReportFieldOptionInfo>? = null,
)
