/*
 * Holds three text sections, for goal, out of scope and additional requirements; each is nullable,
 * but its constructor default is empty text rather than null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FormattedFields(
    @Json(name = "goal") val goal: String? = "",
    @Json(name = "out_of_scope") val outOfScope: String? = "",
    @Json(name = "additional_requirements") val additionalRequirements: String? = ""
)
