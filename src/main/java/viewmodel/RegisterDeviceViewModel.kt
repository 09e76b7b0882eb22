/*
 * Loads the operating system versions on offer for a device, and registers a device with a chosen
 * version. Both public actions go through launchCall, which runs the repository call in
 * viewModelScope and holds loadingState true while it runs. On success it passes the data to a
 * callback, and on failure it reports a network error carrying a retry that repeats the same
 * public call.
 */
package viewmodel

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.DeviceRepository
import io.test.android.data.model.DeviceConfigData
import io.test.android.data.model.DevicesData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.OperatingSystemVersionData
import kotlinx.coroutines.launch

/** The device registration flow: the OS versions of the picked device, and connecting it. */
class RegisterDeviceViewModel(analyticsManager: AnalyticsManager, private val repository: DeviceRepository) :
    BaseViewModel(analyticsManager) {

    private val osVersionsData = MutableLiveData<List<OperatingSystemVersionData>>()
    val osVersions: LiveData<List<OperatingSystemVersionData>> = osVersionsData
    private val connectedData = MutableLiveData(false)
    val connected: LiveData<Boolean> = connectedData

    /** A blank key asks for the API's default operating system. */
    fun loadOsVersions(osKey: String): Unit = launchCall({ repository.getOsVersions(osKey.ifBlank { null }) }, { loadOsVersions(osKey) }) {
        osVersionsData.value = it
    }

    fun connect(device: DevicesData, version: OperatingSystemVersionData): Unit = launchCall({
        // Sends the device id from the device's requirement, the chosen version's id and the id of
        // every browser in that requirement. On success connected becomes true, and nothing here
        // sets it back.
        repository.registerDevice(DeviceConfigData(device.requirement.deviceId, version.id, device.requirement.browsers.map { it.browserId }))
    }, { connect(device, version) }) { connectedData.value = true }

    private fun <T> launchCall(call: suspend () -> ApiResult<T>, retry: () -> Unit, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = call()) {
                is ApiResult.Success -> onSuccess(result.data)
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message, retry))
            }
            loadingState.value = false
        }
    }
}
