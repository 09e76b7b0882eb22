/*
 * Groups three nullable JSON objects, engineering, work_experience and education, under property
 * names ending in Settings; any missing one stays null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SkillsAndExperienceSettingsInfo(
    @Json(name = "engineering") val engineeringSettings: EngineeringSettingsInfo? = null,
    @Json(name = "work_experience") val workExperienceSettings: WorkExperienceDetailsInfo? = null,
    @Json(name = "education") val educationSettings: EducationDetailsInfo? = null,
)
