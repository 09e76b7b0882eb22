/*
 * Holds the settings screen's state as LiveData. A load fetches the notification schedule from
 * NotificationRepository and raises a refresh flag while the fetch runs. The same load also sets
 * an external-testing link, which the screen reads and then clears. Logout ends the session at
 * once and raises a flag that the observer resets after acting on it.
 */
package profile

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.NotificationRepository
import io.test.android.data.model.ErrorType
import io.test.android.data.model.NotificationsScheduleData
import kotlinx.coroutines.launch
import login.SessionRepository

/**
 * The settings screen: the pause state of push notifications, the external-testing link behind the
 * version, and logout, which ends the session as the banned screens' logout does.
 */
class SettingsViewModel(
    private val notificationRepository: NotificationRepository,
    private val session: SessionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val refreshingState = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = refreshingState

    val isLoading: LiveData<Boolean> = loadingState

    private val scheduleState = MutableLiveData<NotificationsScheduleData>()
    val notificationsSchedule: LiveData<NotificationsScheduleData> = scheduleState

    private val logoutState = MutableLiveData(false)
    val isLogoutSuccess: LiveData<Boolean> = logoutState

    private var externalTestingLink = ""

    /** Loads the screen: the pause state, and the version's external-testing link again. */
    fun loadNotificationsSchedule() {
        // The link is set again on every load, so a cleared link comes back on the next refresh.
        externalTestingLink = EXTERNAL_TESTING_URL
        viewModelScope.launch {
            // The flag goes up before the fetch and comes down after either branch, so the pull
            // indicator covers success and failure alike.
            refreshingState.value = true
            when (val result = notificationRepository.fetchNotificationSchedule()) {
                is ApiResult.Success -> scheduleState.value = result.data
                is ApiResult.Failure -> handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
            refreshingState.value = false
        }
    }

    fun getExternalTestingLink(): String = externalTestingLink

    fun clearExternalTestingLink(opened: Boolean) {
        externalTestingLink = ""
    }

    fun logout() {
        session.logout()
        // This is raised only after the session call has returned, so an observer sees a logout
        // that has already happened.
        logoutState.value = true
    }

    /**
     * LiveData hands its last value to each new observer, so the true flag must be reset here or
     * the logout would be handled again.
     */
    fun consumeLogoutResult() {
        logoutState.value = false
    }

    private companion object {
        const val EXTERNAL_TESTING_URL = "https://vendor.example/external-testing"
    }
}
