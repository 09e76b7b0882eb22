/*
 * One filter option whose key is a Boolean, paired with a display name; the key defaults to false.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FilterPredicateOptionInfo(
    @Json(name = "key") var key: Boolean = false,
    @Json(name = "name") var name: String = ""
)
