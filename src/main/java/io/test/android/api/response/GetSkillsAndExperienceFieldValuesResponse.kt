package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying skills and experience field groups and their values.
 *
 * @property type The type of response
 * @property fieldGroups List of field groups
 * @property fieldValues List of field values
 */
data class GetSkillsAndExperienceFieldValuesResponse(
    @field:Json(name = "type")
    val type: String? = null,
    
    @field:Json(name = "groups")
    val fieldGroups: List<SkillsAndExperienceFieldGroupInfo>? = null,
    
    @field:Json(name = "values")
    val fieldValues: List<SkillsAndExperienceFieldValueInfo>? = null
)
