/*
 * Gets the device's Firebase messaging token and registers it with the backend, but only while
 * notifications are enabled in preferences. The token is saved locally only after the server
 * accepts it. Failures to get or register a token are sent to analytics as events and are not
 * thrown to the caller.
 */
package app.repository

import analytics.AnalyticsManager
import storage.Preferences
import com.google.firebase.messaging.FirebaseMessaging
import io.test.android.api.request.DeviceTokenRegistrationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.network.ApiResult
import app.network.withApiCall
import tester.api.TesterApi

class DeviceTokenRegistrar(
    private val apiService: TesterApi,
    private val preferences: Preferences,
    private val analyticsManager: AnalyticsManager
) {
    suspend fun registerFcmToken() {
        withContext(Dispatchers.Default) {
            // suspendCoroutine turns the Firebase task callback into a suspending call that
            // returns the token.
            val fcmToken = suspendCoroutine { cont ->
                FirebaseMessaging.getInstance()
                    .token
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            analyticsManager.trackEvent(
                                "FailedToGetFirebaseInstanceId",
                                mapOf("ERROR" to "${task.exception}")
                            )
                            // A failed token fetch resumes with an empty string, so the blank
                            // check below skips registration.
                            cont.resume("")
                            return@addOnCompleteListener
                        }
                        cont.resume(task.result) // Get new FCM registration token
                    }
            }
            if (fcmToken.isNotBlank()) {
                registerToken(fcmToken)
            }
        }
    }

    /**
     * Returns the token saved by saveFcmToken after the last successful registration.
     */
    fun getStoredToken(): String {
        return preferences.fcmToken()
    }

    fun isNotificationsEnabled(): Boolean {
        return preferences.notificationsEnabled()
    }

    suspend fun registerToken(fcmToken: String) {
        val isNotificationsEnabled = preferences.notificationsEnabled()
        // This check is repeated here because callers may call registerToken directly without
        // going through registerFcmToken.
        if (!isNotificationsEnabled || fcmToken.isBlank()) {
            return
        }
        val result = withApiCall {
            apiService.registerDeviceToken(DeviceTokenRegistrationRequest(fcmToken))
        }
        // On failure the stored token is left as it was, so the next attempt will try again.
        if (result is ApiResult.Failure) {
            analyticsManager.trackEvent(
                "FailedToStoreFirebaseInstanceId",
                mapOf("ERROR" to (result.error.message ?: ""))
            )
        } else {
            preferences.saveFcmToken(fcmToken)
        }
    }
}
