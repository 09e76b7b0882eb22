/*
 * One condition of a profile strength item: a description, a hint, and a nullable filled flag.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ProfileStrengthSectionItemConditionInfo(
    @Json(name = "description") val description: String? = null,
    @Json(name = "hint") val hint: String? = null,
    @Json(name = "filled") val filled: Boolean? = null,
)
