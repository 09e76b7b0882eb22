package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * purpose names what the token opens, e.g. "add_devices" or "single_task".
 */
data class WebSsoTokenRequest(
    @Json(name = "purpose") val purpose: String
)
