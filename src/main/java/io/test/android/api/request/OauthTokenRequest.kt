/*
 * Moshi body for an OAuth token exchange that maps each property to its snake_case JSON key; only
 * the code may be null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class OauthTokenRequest(
    @Json(name = "client_id") val clientId: String,
    @Json(name = "client_secret") val clientSecret: String,
    @Json(name = "code") val code: String?,
    @Json(name = "code_verifier") val codeVerifier: String,
    @Json(name = "redirect_uri") val redirectUri: String,
    @Json(name = "grant_type") val grantType: String
)
