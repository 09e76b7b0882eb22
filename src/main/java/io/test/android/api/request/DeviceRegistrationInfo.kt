package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * DeviceRegistrationInfo class containing data required to create new environment to match the device configuration and installation.
 * @param token installation token
 * @param device device configuration
 */
internal data class DeviceRegistrationInfo(
    @field:Json(name = "installation_token")
    val token: String,
    @field:Json(name = "device_configuration")
    val device: RegisteredDeviceConfigurationInfo
)
