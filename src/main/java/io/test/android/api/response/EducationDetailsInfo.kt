/*
 * Education section: a title, plus the education level and the fields of study as selectable text
 * field settings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EducationDetailsInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "education_level") val educationLevel: SelectableTextFieldSettingInfo? = null,
    @Json(name = "fields_of_study") val studiedFields: SelectableTextFieldSettingInfo? = null,
)
