package io.test.android.api.response

import C7.e_2

/**
 * Lists default to null, not empty. Only availableForReproduction uses Boolean keys.
 */
data class FilterOptionsInfo(
    @e_2(name = "features")
    val features: List<FilterTextOptionInfo>? = null,

    @e_2(name = "severities")
    val severities: List<FilterTextOptionInfo>? = null,

    @e_2(name = "submitters")
    val submitters: List<FilterTextOptionInfo>? = null,

    @e_2(name = "available_for_reproduction")
    val availableForReproduction: List<FilterPredicateOptionInfo>? = null
)
