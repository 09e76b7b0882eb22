/*
 * Covers the ways into the app from the login and QR scanner screens. The paths are browser
 * sign-in with code exchange, refused codes, sign-up, a stored session, deep and app links, the
 * account-deleted notice, and QR sign-in. Web flows capture the browser intent and hand it to the
 * stub, which returns the redirect intent a fresh login screen then handles. QR flows build the
 * scanner and feed the camera provider a synthetic frame drawn from a generated QR code. Outcomes
 * are read from started intents, stored preferences, the stub's tokens and calls, and the error
 * dialog's text.
 */
package io.test.android.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.navigation.findNavController
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.profile.BannedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.Preferences
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so every read builds a new Preferences over the application context.
     */
    private val preferences get() = Preferences(app)

    /**
     * With a null intent, Robolectric builds a plain intent for the login activity.
     */
    private fun login(intent: Intent? = null) =
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /** The error dialog the screen shows, once shown. */
    private fun errorOf(screen: AppCompatActivity): String {
        var message: TextView? = null
        // The dialog is found by its fragment tag; polling covers the time before it is added and
        // its view is created.
        stub.await { message = screen.supportFragmentManager.findFragmentByTag("ContentInfoDialog")?.view?.findViewById(R.id.dialogMessage); message != null }
        return message!!.text.toString()
    }

    @Test
    fun webLoginExchangesTheRedirectCodeAndOpensTheMainScreen() {
        val screen = login()
        screen.findViewById<TextView>(R.id.cirroLoginBtn)!!.performClick()
        // The browser address goes to the stub, which answers with the redirect intent the app
        // would receive.
        val redirect = stub.browse(shadowOf(screen).nextStartedActivity.dataString!!)

        assertEquals(LandingActivity::class.java.name, stub.started(login(redirect)).component?.className)
        // The stored access token must be one the stub server issued.
        assertTrue(preferences.accessToken in stub.server.tokens)
        assertEquals("1001", preferences.testerId)
    }

    @Test
    fun aWrongOrReusedCodeLeavesTheTesterSignedOut() {
        val screen = login()
        screen.findViewById<TextView>(R.id.cirroLoginBtn)!!.performClick()
        val redirect = stub.browse(shadowOf(screen).nextStartedActivity.dataString!!)
        // The first use of the redirect signs in successfully, which uses up its code.
        stub.started(login(redirect))

        // Each intent is replayed on a fresh login screen: first the redirect whose code is
        // already used, then a made-up code.
        for (intent in listOf(redirect, Intent(Intent.ACTION_VIEW, Uri.parse("testerapp://oauth/callback?code=wrong")))) {
            val again = login(intent)
            // The wait ends only when loading has stopped and the token exchange was the last
            // call, so the failure has been handled before the checks run.
            stub.await { again.viewModel.loadingState.value == false && stub.server.calls.last() == "POST oauth/token" }
            assertNull(shadowOf(again).nextStartedActivity)
            assertEquals("", preferences.accessToken)
            // The server's error code is shown as the dialog message.
            assertEquals("invalid_grant", errorOf(again))
        }
    }

    @Test
    fun signUpOpensTheSignUpPage() {
        val screen = login()
        screen.findViewById<TextView>(R.id.signUpBtn)!!.performClick()
        val url = Uri.parse(shadowOf(screen).nextStartedActivity.dataString)
        // Sign-up opens the sign-up path with the app's client id as a query parameter.
        assertEquals("/users/sign_up", url.path)
        assertEquals("tester-android", url.getQueryParameter("client_id"))
    }

    @Test
    fun aStoredSessionResumesAtStart() {
        stub.signIn()
        // With a stored session, the login screen starts the main screen at once.
        assertEquals(LandingActivity::class.java.name, stub.started(login()).component?.className)
    }

    @Test
    fun aDeepLinkOpensItsDestination() {
        stub.signIn()
        val link = "https://link.example/open?screen_name=explore_test_invitations&tester_id=1001"
        val screen = login(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // The link's screen_name is turned into the destination name: explore_test_invitations
        // becomes EXPLORE_TEST_INVITATIONS.
        assertEquals("EXPLORE_TEST_INVITATIONS", stub.started(screen).getStringExtra(LandingActivity.KEY_DESTINATION))
        // The login screen finishes after handing the link on.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAppLinkFromOutsideOpensTheAppAtItsDestination() {
        stub.signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tester.example/settings/notifications?screen_name=notification_settings&tester_id=1001"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving with the browsable category finds the activity through the manifest's link
        // filters; !! fails if none matches.
        val handler = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(LoginActivity::class.java.name, handler.name)
        // setClassName makes the resolved handler explicit, as the system would when it delivers
        // the link.
        val screen = login(link.setClassName(app, handler.name))
        // The started intent is fed to a real main screen to check where its navigation lands.
        val main = Robolectric.buildActivity(LandingActivity::class.java, stub.started(screen)).setup().get()
        assertEquals(R.id.notificationGroupSettingsFragment, main.findNavController(R.id.navHost).currentDestination?.id)
    }

    @Test
    fun theAccountDeletedNoticeShows() {
        val screen = login(LoginActivity.createIntent(app, banned = true))
        // The notice is the first child of the notification container.
        val notice = screen.findViewById<android.view.ViewGroup>(R.id.notificationContainer)!!.getChildAt(0) as TextView
        assertEquals(app.getString(R.string.note_account_deleted), notice.text)
    }

    @Test
    fun qrLoginScansTheCodeAndOpensTheMainScreen() {
        // The camera permission is granted on the shadow application before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = login()
        screen.findViewById<TextView>(R.id.qrLoginBtn)!!.performClick()
        assertEquals(ScanQRCodeActivity::class.java.name, stub.started(screen).component?.className)

        val scanner = scan("QR-7F3A-21C9")
        assertEquals(LandingActivity::class.java.name, stub.started(scanner).component?.className)
        // The scanner finishes itself once the main screen is started.
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun anUnknownQrCodeShowsTheServersMessage() {
        val scanner = scan("QR-UNKNOWN")
        // errorOf needs an AppCompatActivity, so the cast fails if the scanner is not one.
        assertEquals("Unknown or used QR code", errorOf(scanner as AppCompatActivity))
        assertNull(shadowOf(scanner).nextStartedActivity)
    }

    @Test
    fun qrLoginOfABannedTesterOpensTheBannedScreen() {
        // Marking the stub's tester as banned before the scan changes where QR sign-in leads.
        stub.server.obj("tester")["banned"] = true
        val scanner = scan("QR-7F3A-21C9")
        assertEquals(BannedActivity::class.java.name, stub.started(scanner).component?.className)
    }

    /** Opens the scanner and shows the camera a QR code holding text. */
    private fun scan(text: String): Activity {
        // The scanner is built directly, without going through the login screen.
        val scanner = Robolectric.buildActivity(ScanQRCodeActivity::class.java).setup().get()
        stub.await { true }
        // encode returns a 240 by 240 matrix of dark and light modules.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Pixels are stored row by row, with x = it % 240 and y = it / 240; for example, it = 241
        // gives x = 1, y = 1. Dark modules become 0 and light ones become 255, stored as a byte.
        val pixels = ByteArray(240 * 240) { if (matrix[it % 240, it / 240]) 0 else 255.toByte() }
        // getInstance returns a future, and get() blocks until the provider is ready.
        ProcessCameraProvider.getInstance(app).get().showFrame(object : ImageProxy {
            override val width = 240
            override val height = 240
            // The only plane given is the greyscale one, with one byte per pixel, so a row stride
            // of 240 matches the width.
            override val planes = arrayOf<ImageProxy.PlaneProxy>(object : ImageProxy.PlaneProxy {
                override val buffer: ByteBuffer = ByteBuffer.wrap(pixels)
                override val rowStride = 240
            })
            // Nothing needs releasing, because the frame only wraps an array in memory.
            override fun close() = Unit
        })
        return scanner
    }
}
