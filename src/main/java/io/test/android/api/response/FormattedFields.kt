package io.test.android.api.response

import C7.e_2

/**
 * Fields default to empty strings but are nullable, so null stays possible.
 */
data class FormattedFields(
    @e_2(name = "goal") val goal: String? = "",
    @e_2(name = "out_of_scope") val outOfScope: String? = "",
    @e_2(name = "additional_requirements") val additionalRequirements: String? = ""
)
