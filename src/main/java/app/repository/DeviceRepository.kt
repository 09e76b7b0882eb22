/*
 * Looks up device models and OS versions, lists the tester's registered devices, and registers a
 * new one. The registered-device lookup and registration both send the FCM token held in
 * Preferences. That token ties the device list to this installation. The other two lookups use the
 * API alone.
 */
package app.repository

import app.devices.Device
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.GetRegisteredDevicesRequest
import io.test.android.api.request.RegisterDeviceRequest
import io.test.android.api.request.SearchDeviceRequest
import io.test.android.data.model.DeviceConfigData
import io.test.android.data.model.DevicesData
import io.test.android.data.model.OperatingSystemVersionData
import storage.Preferences
import tester.api.TesterApi

/** The tester's devices: models to pick, their OS versions, and the devices registered on this installation. */
class DeviceRepository(private val api: TesterApi, private val preferences: Preferences) {

    /**
     * A missing device list in the reply becomes an empty list.
     */
    suspend fun searchDevices(request: SearchDeviceRequest): ApiResult<List<Device>> =
        withApiCall { api.searchDevices(request).devices.orEmpty() }

    suspend fun getRegisteredDevices(): ApiResult<List<DevicesData>> = withApiCall {
        // Each registered device in the reply is mapped through toDevicesData.
        api.searchRegisteredDevices(GetRegisteredDevicesRequest(preferences.fcmToken())).registeredDevices.map { it.toDevicesData() }
    }

    /**
     * With no osKey the parameterless endpoint is called. A missing operating system or version
     * list gives an empty result, and missing version ids or names become empty strings.
     */
    suspend fun getOsVersions(osKey: String?): ApiResult<List<OperatingSystemVersionData>> = withApiCall {
        (if (osKey == null) api.getOperatingSystem() else api.getOperatingSystem(osKey)).operatingSystem?.versions.orEmpty().map { OperatingSystemVersionData(it.id.orEmpty(), it.name.orEmpty()) }
    }

    /**
     * The reply is discarded, so success carries only Unit.
     */
    suspend fun registerDevice(config: DeviceConfigData): ApiResult<Unit> =
        withApiCall { api.registerDevice(RegisterDeviceRequest(preferences.fcmToken(), config)); Unit }
}
