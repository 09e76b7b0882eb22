package io.test.android.api.response

import C7.e_2

data class FilterOptionsResponse(
    @e_2(name = "filter") var filterOptions: FilterOptionsInfo?,
    var error: String?
)
