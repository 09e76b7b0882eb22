package io.test.android.api.response

import C7.e_2

/**
 * Unlike FilterPredicateOptionInfo, key is a String here, and both default to empty.
 */
data class FilterTextOptionInfo(
    @e_2(name = "key") var key: String = "",
    @e_2(name = "name") var name: String = ""
)
