package io.test.android.api.request

import com.squareup.moshi.Json

import android.os.Build

/**
 * Request to update token
 * @param token new token data
 */
data class DeviceTokenRegistrationRequest(
    @Json(name = "token")
    val token: String,

    @Json(name = "device_model")
    val deviceModel: String,

    @Json(name = "os_version")
    val deviceOS: String
) {

    /**
     * Creates new instance of request
     * @param deviceToken new token value
     */
    constructor(deviceToken: String) : this(
        token = deviceToken,
        deviceModel = Build.MODEL,
        deviceOS = "Android ${Build.VERSION.RELEASE}"
    )
}
