/*
 * Login reply: the user id plus the access and refresh tokens, all nullable strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class LoginResponse(
    @Json(name = "id") val id: String? = null,
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "refresh_token") val refreshToken: String? = null,
)
