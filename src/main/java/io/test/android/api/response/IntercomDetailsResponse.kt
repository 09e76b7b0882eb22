/*
 * A user id and its user hash, both nullable strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class IntercomDetailsResponse(
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "user_hash") val userHash: String? = null,
)
