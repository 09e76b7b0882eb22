package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * DeviceRegistrationInfo class containing data required to create new environment to match the device configuration and installation.
 * @param token installation token
 * @param device device configuration
 */
data class DeviceRegistrationInfo(
    @Json(name = "installation_token")
    val token: String,
    @Json(name = "device_configuration")
    val device: RegisteredDeviceConfigurationInfo
)
