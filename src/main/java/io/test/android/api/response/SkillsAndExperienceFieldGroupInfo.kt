/*
 * A named group of selectable values; values is null, not empty, when the key is missing.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SkillsAndExperienceFieldGroupInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "values") val values: List<SkillsAndExperienceFieldValueInfo>? = null,
)
