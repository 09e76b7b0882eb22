/*
 * Describes one registered device setup by its device id, OS version id and browser ids.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.DeviceConfigData

data class RegisteredDeviceConfigurationInfo(
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "operating_system_version_id") val operatingSystemVersionId: String,
    @Json(name = "browser_ids") val browserIds: List<String>
) {
    /**
     * Copies the three ids from a DeviceConfigData field by field, with no conversion in between.
     */
    constructor(deviceData: DeviceConfigData) : this(
        deviceData.deviceId,
        deviceData.operatingSystemVersionId,
        deviceData.browserIds
    )
}
