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
    @Json(name = "type")
    val type: String? = null,
    
    @Json(name = "groups")
    val fieldGroups: List<SkillsAndExperienceFieldGroupInfo>? = null,
    
    @Json(name = "values")
    val fieldValues: List<SkillsAndExperienceFieldValueInfo>? = null
)
