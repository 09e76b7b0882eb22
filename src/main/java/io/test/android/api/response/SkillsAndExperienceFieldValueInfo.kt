/*
 * One selectable value with key, label and a nullable selected flag, so an absent flag differs
 * from false.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SkillsAndExperienceFieldValueInfo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "selected") val selected: Boolean? = null,
)
