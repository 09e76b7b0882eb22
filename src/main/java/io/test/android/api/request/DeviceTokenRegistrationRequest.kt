package io.test.android.api.request

import com.squareup.moshi.Json

import android.os.Build

/**
 * Request to update token
 * @param token new token data
 */
internal data class DeviceTokenRegistrationRequest(
    @field:Json(name = "token")
    val token: String,

    @field:Json(name = "device_model")
    val deviceModel: String,

    @field:Json(name = "os_version")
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
