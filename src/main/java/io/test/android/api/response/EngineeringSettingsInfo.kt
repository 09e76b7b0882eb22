/*
 * Engineering section: a title and three selectable settings for years of experience, testing
 * fields and programming languages. The years_of_experience key maps to
 * engineeringExperienceYears.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class EngineeringSettingsInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "years_of_experience") val engineeringExperienceYears: SelectableTextFieldSettingInfo? = null,
    @Json(name = "testing_fields") val testingFields: SelectableTextFieldSettingInfo? = null,
    @Json(name = "programming_languages") val programmingLanguages: SelectableTextFieldSettingInfo? = null,
)
