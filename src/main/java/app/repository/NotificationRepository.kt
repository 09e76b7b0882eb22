/*
 * Wraps each call on the tester API in withApiCall, so callers get an ApiResult rather than a raw
 * response. The fetch and pause calls map their responses into schedule or parameters data. The
 * toggle call and the item lookup both build the full parameters from a response, then scan every
 * group for an item matching by name. No state is kept between calls, so the methods can run in
 * any order.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.PauseNotificationsRequest
import io.test.android.api.request.ToggleNotificationItemSettingsRequest
import io.test.android.data.model.NotificationDeliveryOptionData
import io.test.android.data.model.NotificationItemData
import io.test.android.data.model.NotificationParametersData
import io.test.android.data.model.NotificationsScheduleData
import tester.api.TesterApi

/**
 * Repository for managing notification-related data and operations.
 */
class NotificationRepository(private val apiService: TesterApi) {

    /**
     * Fetches notification parameters from the API.
     */
    suspend fun fetchNotificationParameters(): ApiResult<NotificationParametersData> = withApiCall {
        val response = apiService.getNotificationParameters()
        // academyUrl becomes null whenever the response has no settings meta.
        NotificationParametersData(
            response.notificationSettingsInfo,
            response.notificationSettingsMeta?.academyUrl
        )
    }

    /**
     * Fetches notification schedule from the API.
     */
    suspend fun fetchNotificationSchedule(): ApiResult<NotificationsScheduleData> = withApiCall {
        val response = apiService.getNotificationsSchedule()
        NotificationsScheduleData(
            response.notificationSchedule
        )
    }

    /**
     * Pauses notifications.
     */
    suspend fun pauseNotifications(
        deliveryOptionName: String,
        duration: Long
    ): ApiResult<NotificationsScheduleData> = withApiCall {
        val request = PauseNotificationsRequest(deliveryOptionName, duration)
        val response = apiService.pauseNotifications(request)
        // The pause response is mapped exactly like a schedule fetch.
        NotificationsScheduleData(
            response.notificationSchedule
        )
    }

    /**
     * Toggles notification item settings.
     */
    suspend fun toggleNotificationItemSettings(name: String, delivery: NotificationDeliveryOptionData): ApiResult<NotificationItemData> = withApiCall {
        val apiRequest = ToggleNotificationItemSettingsRequest(name, delivery)
        val response = apiService.updateNotificationParameters(apiRequest)
        val notificationParametersData = NotificationParametersData(response.notificationSettingsInfo, response.notificationSettingsMeta?.academyUrl)
        // Stays a default-constructed item if no name matches, so a miss yields an empty item
        // instead of a failed result.
        var notificationItemData = NotificationItemData()
        for (group in notificationParametersData.notificationGroups) {
            for (item in group.notificationItems) {
                if (name == item.name) {
                    notificationItemData = item
                    // Only the inner loop is left here; the outer loop keeps scanning, so if two
                    // groups hold the same name, the match in the later group wins.
                    break
                }
            }
        }
        notificationItemData
    }

    /**
     * Fetches a specific notification item's details.
     */
    suspend fun findNotificationItem(item: NotificationItemData): ApiResult<NotificationItemData> = withApiCall {
        val response = apiService.getNotificationParameters()
        val notificationParametersData = NotificationParametersData(
            response.notificationSettingsInfo,
            response.notificationSettingsMeta?.academyUrl
        )
        // Same search as the toggle method, but on a fresh fetch; only the name of the argument is
        // compared, so its other fields play no part.
        var foundItem = NotificationItemData()
        for (group in notificationParametersData.notificationGroups) {
            for (current in group.notificationItems) {
                if (item.name == current.name) {
                    foundItem = current
                    break
                }
            }
        }
        foundItem
    }
}
