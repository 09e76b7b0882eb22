package io.test.android.api.response

import C7.e_2

/**
 * A no-argument instance has key false and name set to empty.
 */
data class FilterPredicateOptionInfo(
    @e_2(name = "key") var key: Boolean = false,
    @e_2(name = "name") var name: String = ""
)
