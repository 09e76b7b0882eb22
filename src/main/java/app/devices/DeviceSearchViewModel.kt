/*
 * Runs a device search in the view-model scope and publishes the devices it finds through a
 * read-only LiveData. Each call to search cancels the job still held from the previous call before
 * it starts a new one. The loading flag from the base class is set true before the request and
 * false after the result is handled. A failed request goes to handleError with a retry action that
 * repeats the same query.
 */
package app.devices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.repository.DeviceRepository
import io.test.android.api.request.SearchDeviceRequest
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.network.ApiResult

class DeviceSearchViewModel(
  analyticsManager: AnalyticsManager,
  private val registerDeviceRepository: DeviceRepository
) : BaseViewModel(analyticsManager) {

  private val resultsLiveData = MutableLiveData<List<Device>>()
  val results: LiveData<List<Device>>
    get() = resultsLiveData

  private var searchJob: Job? = null

  fun search(query: String) {
    searchJob?.cancel()
    searchJob = viewModelScope.launch {
      loadingState.value = true

      // A blank query, whether empty or only whitespace, sends a request built from defaults
      // instead of passing the text.
      val searchRequest = if (query.isBlank()) {
        SearchDeviceRequest()
      } else {
        SearchDeviceRequest(
          searchQuery = query
        )
      }
      val apiResult = registerDeviceRepository.searchDevices(searchRequest)

      when (apiResult) {
        is ApiResult.Success -> resultsLiveData.value = apiResult.data
        is ApiResult.Failure -> {
          handleError(
            errorType = ErrorType.NetworkError(
              code = apiResult.error.code,
              message = apiResult.error.message,
              retryAction = { search(query) }
                              )
                     )
        }
      }

      loadingState.value = false
    }
  }

}
