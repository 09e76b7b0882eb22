/*
 * An access and refresh token pair; either token may be null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class DoorkeeperTokenResponse(
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshToken: String? = null,
)
