package app.repository

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsManager
import com.google.firebase.messaging.FirebaseMessaging
import io.test.android.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceTokenRegistrarTest {
    @get:Rule val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val registrar get() = GlobalContext.get().get<DeviceTokenRegistrar>()
    private val events get() = GlobalContext.get().get<AnalyticsManager>().events.map { it.first }
    private val serverTokens get() = stub.server.list("device_registration_tokens")

    @Test
    fun thePushTokenIsRegisteredWithTheServerAndSaved() = runBlocking {
        stub.signIn()
        FirebaseMessaging.localToken = "device-token-1"
        registrar.registerFcmToken()

        assertEquals(listOf(mapOf("token" to "device-token-1", "device_model" to Build.MODEL, "os_version" to "Android ${Build.VERSION.RELEASE}")), serverTokens)
        assertEquals("device-token-1", registrar.getStoredToken())
    }

    @Test
    fun aBlankTokenOrNotificationsTurnedOffSendNothing() = runBlocking {
        stub.signIn()
        registrar.registerToken(" ")
        app.getSharedPreferences("tester_preferences", Context.MODE_PRIVATE).edit().putBoolean("notifications_enabled", false).commit()
        registrar.registerToken("device-token-2")

        assertTrue(serverTokens.isEmpty())
        assertEquals("", registrar.getStoredToken())
    }

    @Test
    fun aFailedFetchOrARejectedRegistrationIsOnlyLogged() = runBlocking {
        FirebaseMessaging.localToken = null
        registrar.registerFcmToken()
        FirebaseMessaging.localToken = "device-token-3"
        registrar.registerFcmToken() // not signed in: the server turns it away

        assertEquals(listOf("FailedToGetFirebaseInstanceId", "FailedToStoreFirebaseInstanceId"), events)
        assertTrue(serverTokens.isEmpty())
        assertEquals("", registrar.getStoredToken())
    }
}
