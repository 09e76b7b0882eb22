/*
 * One text setting with a label, its current value, a hint and an editable flag. key identifies
 * the setting, and position orders it among the personal-detail fields.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EditableTextFieldSettingInfo(
    @Json(name = "label") val label: String? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "hint") val hint: String? = null,
    @Json(name = "editable") val editable: Boolean? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "position") val position: Int? = null,
)
