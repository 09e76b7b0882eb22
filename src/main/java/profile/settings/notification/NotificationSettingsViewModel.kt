/*
 * Keeps notification-settings screen state in private mutable flows exposed as read-only state
 * flows. Construction fetches the parameters and logs an access event. A fetch raises the loading
 * flag, stores the repository data on success or passes a network error to handleError, then
 * lowers the flag.
 */
package profile.settings.notification

import app.network.ApiResult
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.repository.NotificationRepository
import androidx.lifecycle.viewModelScope
import io.test.android.data.model.ErrorType
import io.test.android.data.model.NotificationParametersData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val repository: NotificationRepository,
    private val analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {

    private val _loading = MutableStateFlow(false)

    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _enabled = MutableStateFlow(true)

    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    /**
     * Holds default values until a fetch succeeds; a failed fetch leaves the previous value in
     * place.
     */
    private val _parameters = MutableStateFlow(NotificationParametersData())

    val parameters: StateFlow<NotificationParametersData> = _parameters.asStateFlow()

    init {
        fetchSettings()
        logSettingsAccessed()
    }

    fun fetchSettings() {
        // Each call runs in its own coroutine, which is cancelled when the view model is cleared.
        viewModelScope.launch {
            _loading.value = true
            when (val result = repository.fetchNotificationParameters()) {
                is ApiResult.Success -> _parameters.value = result.data
                is ApiResult.Failure -> handleError(
                    ErrorType.NetworkError(result.error.code, result.error.message)
                )
            }
            // Reached after either result branch, so loading clears on success and on failure.
            _loading.value = false
        }
    }

    private fun logSettingsAccessed() {
        analyticsManager.logEvent(analyticsName = "settings_notifications_accessed")
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        _enabled.value = enabled
    }
}
