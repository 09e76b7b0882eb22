/*
 * The list of current activities; it is null, not empty, when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CurrentActivityResponse(
    @Json(name = "activities") val activities: List<CurrentActivityInfo>? = null,
)
