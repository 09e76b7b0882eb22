/*
 * Moshi device registration body, sent under the registered_device key.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.DeviceConfigData

data class RegisterDeviceRequest(@Json(name = "registered_device") val deviceToRegister: DeviceRegistrationInfo) {

    /**
     * Builds the nested registration info from an installation token and device config data,
     * converting the config into its registered form.
     */
    constructor(installationToken: String, deviceData: DeviceConfigData) : this(
        DeviceRegistrationInfo(installationToken, RegisteredDeviceConfigurationInfo(deviceData))
    )
}
