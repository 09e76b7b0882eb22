/*
 * Moshi target that carries one nullable web SSO token string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class WebSsoTokenResponse(
    @Json(name = "token") val token: String? = null,
)
