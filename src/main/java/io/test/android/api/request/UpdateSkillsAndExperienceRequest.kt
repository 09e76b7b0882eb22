/*
 * Sends one field key together with its list of values.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class UpdateSkillsAndExperienceRequest(
    @Json(name = "field_key") val fieldKey: String,
    @Json(name = "values") val values: List<String>
)
