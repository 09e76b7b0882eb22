/*
 * Fetches the registered devices each time load is called and publishes them in devices; nothing
 * loads before that. loadingState is true while the request runs. A failure keeps the previous
 * list and reports a network error whose retry runs load again.
 */
package viewmodels

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.DeviceRepository
import io.test.android.data.model.DevicesData
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch

/** The devices registered on this installation, offered as matches for the device to connect. */
class RegisteredDevicesViewModel(analyticsManager: AnalyticsManager, private val repository: DeviceRepository) :
    BaseViewModel(analyticsManager) {

    private val devicesData = MutableLiveData<List<DevicesData>>()
    val devices: LiveData<List<DevicesData>> = devicesData

    fun load() {
        viewModelScope.launch {
            loadingState.value = true
            when (val result = repository.getRegisteredDevices()) {
                is ApiResult.Success -> devicesData.value = result.data
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message) { load() })
            }
            loadingState.value = false
        }
    }
}
