/*
 * Holds the state of one notification item's settings screen and updates it through the
 * repository. Each public method launches a coroutine in viewModelScope, raises a progress flag,
 * calls the repository, and on success replaces itemSettings with the returned data. On failure
 * the current settings stay as they were and the error code and message go to handleError as a
 * NetworkError. The screen observes loading, saving and itemSettings as read-only StateFlows.
 */
package profile.settings.notification

import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.repository.NotificationRepository
import app.network.ApiResult
import io.test.android.data.model.ErrorType
import io.test.android.data.model.NotificationDeliveryOptionData
import io.test.android.data.model.NotificationItemData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationItemSettingsViewModel(
    private val repository: NotificationRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    private val _saving = MutableStateFlow(false)
    val saving = _saving.asStateFlow()

    /**
     * Starts from a default NotificationItemData, so observers see that value until a call
     * succeeds.
     */
    private val _itemSettings = MutableStateFlow(NotificationItemData())
    val itemSettings = _itemSettings.asStateFlow()

    fun saveItemSettings(itemSettings: NotificationItemData) {
        viewModelScope.launch {
            _loading.value = true
            when (val response = repository.findNotificationItem(itemSettings)) {
                is ApiResult.Success -> {
                    val updatedSettings = response.data
                    _itemSettings.value = updatedSettings
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(response.error.code, response.error.message))
                }
            }
            _loading.value = false
        }
    }

    /**
     * Sends one delivery option change for the named item and, on success, takes the item the
     * repository returns as the new state instead of changing the old one in place.
     */
    fun updateDeliveryOption(notificationItemName: String, deliveryOptionData: NotificationDeliveryOptionData) {
        viewModelScope.launch {
            _saving.value = true
            when (val response = repository.toggleNotificationItemSettings(notificationItemName, deliveryOptionData)) {
                is ApiResult.Success -> {
                    val updatedSettings = response.data
                    _itemSettings.value = updatedSettings
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(response.error.code, response.error.message))
                }
            }
            _saving.value = false
        }
    }
}
