/*
 * Groups the filter choices as four nullable JSON lists. Features, severities and submitters hold
 * options with string keys, while available_for_reproduction holds options whose key is a Boolean.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FilterOptionsInfo(
    @Json(name = "features")
    val features: List<FilterTextOptionInfo>? = null,

    @Json(name = "severities")
    val severities: List<FilterTextOptionInfo>? = null,

    @Json(name = "submitters")
    val submitters: List<FilterTextOptionInfo>? = null,

    @Json(name = "available_for_reproduction")
    val availableForReproduction: List<FilterPredicateOptionInfo>? = null
)
