/*
 * Employment history setting: several captioned items under one label, with a hint, key and
 * position like the other setting types.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EmploymentHistorySettingInfo(
    @Json(name = "label") val label: String? = null,
    @Json(name = "values") val values: List<ItemWithCaptionSettingInfo>? = null,
    @Json(name = "hint") val hint: String? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "position") val position: Int? = null,
)
