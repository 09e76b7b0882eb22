/*
 * Filters registered devices by the given installation token, sent as "installation_token".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class RegisteredDevicesFilter(
    @Json(name = "installation_token") val installationToken: String
)
