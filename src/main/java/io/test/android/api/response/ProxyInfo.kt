/*
 * Carries proxy connection settings from JSON; the port arrives as a string, not a number.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ProxyInfo(
    @Json(name = "port") val port: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "password") val password: String? = null,
)
