/*
 * Loads and changes the notification pause schedule and exposes it, with loading and saving flags,
 * as read-only StateFlows. Creating the view model starts a schedule fetch at once and records a
 * screen-accessed analytics event. pauseNotifications replaces the schedule with the repository's
 * response and logs a paused or resumed event. A failure in either call goes to handleError and
 * leaves the schedule as it was.
 */
package profile.settings.notification

import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.repository.NotificationRepository
import app.network.ApiResult
import io.test.android.data.model.ErrorType
import io.test.android.data.model.NotificationsScheduleData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PauseNotificationsViewModel(
    private val repository: NotificationRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    private val _saving = MutableStateFlow(false)
    val saving = _saving.asStateFlow()

    private val _schedule = MutableStateFlow(NotificationsScheduleData())
    val schedule = _schedule.asStateFlow()

    init {
        loadSchedule()
        logPauseScreenAccessed()
    }

    /**
     * Maps the direction of the change to one of two event names, and the caller decides that
     * direction from the duration.
     */
    private fun logPauseChange(paused: Boolean) {
        val eventName =
            if (paused) "push_notifications_paused"
            else "push_notifications_resumed"
        analyticsManager.trackEvent(eventName)
    }

    private fun logPauseScreenAccessed() {
        analyticsManager.trackEvent("settings_pause_notifications_accessed")
    }

    fun loadSchedule() {
        viewModelScope.launch {
            _loading.value = true
            when (val response = repository.fetchNotificationSchedule()) {
                is ApiResult.Success -> {
                    val updatedSchedule = response.data
                    _schedule.value = updatedSchedule
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(response.error.code, response.error.message))
                }
            }
            _loading.value = false
        }
    }

    fun pauseNotifications(deliveryOptionName: String, duration: Long) {
        viewModelScope.launch {
            _saving.value = true
            when (val response = repository.pauseNotifications(deliveryOptionName, duration)) {
                is ApiResult.Success -> {
                    // The event is logged only after the repository reports success. A duration of
                    // 0 or less counts as resuming, so pauseNotifications(name, 0) logs
                    // push_notifications_resumed, while a duration of 3600 logs
                    // push_notifications_paused.
                    logPauseChange(paused = duration > 0)
                    _schedule.value = response.data
                }

                is ApiResult.Failure -> {
                    handleError(ErrorType.NetworkError(response.error.code, response.error.message))
                }
            }
            _saving.value = false
        }
    }
}
