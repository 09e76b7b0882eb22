package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * API response carrying the registered devices.
 *
 * @property registeredDevices Registered devices from the `registered_devices` field
 */
data class GetRegisteredDevicesResponse(
    @Json(name = "registered_devices")
    val registeredDevices: List<RegisteredDeviceInfo>
)
