/*
 * One filter option that pairs a string key with its display name.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class FilterTextOptionInfo(
    @Json(name = "key") var key: String = "",
    @Json(name = "name") var name: String = ""
)
