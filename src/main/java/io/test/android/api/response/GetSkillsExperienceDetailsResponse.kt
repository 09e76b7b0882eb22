package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying the skills and experience settings.
 *
 * @property skillsExperienceInfo Settings from the `skills_and_experience` field
 */
data class GetSkillsExperienceDetailsResponse(
    @Json(name = "skills_and_experience")
    val skillsExperienceInfo: SkillsAndExperienceSettingsInfo? = null
)
