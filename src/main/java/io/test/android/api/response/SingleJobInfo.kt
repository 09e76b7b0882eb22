/*
 * One job entry from JSON with id, title and type strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleJobInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "type") val type: String? = null,
)
