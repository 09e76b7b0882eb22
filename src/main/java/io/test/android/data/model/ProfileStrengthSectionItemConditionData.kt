/*
 * Converts a possibly null condition info into a model; a null info or null field yields empty
 * text and filled false.
 */
package io.test.android.data.model

import io.test.android.api.response.ProfileStrengthSectionItemConditionInfo

data class ProfileStrengthSectionItemConditionData(
    val description: String = "",
    val hint: String = "",
    val filled: Boolean = false
) {
    constructor(info: ProfileStrengthSectionItemConditionInfo?) : this(
        description = info?.description ?: "",
        hint = info?.hint ?: "",
        filled = info?.filled ?: false
    )
}
