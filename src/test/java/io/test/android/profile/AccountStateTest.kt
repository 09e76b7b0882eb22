/*
 * Robolectric tests of account states that block the app: a banned account, terms not accepted,
 * and maintenance. assertLoggedOutTo defines what logged out means here: the login screen started
 * with FLAG_ACTIVITY_CLEAR_TASK and an empty stored access token. The banned and terms tests flip
 * a field on the stub tester before the landing activity is built. They then build the dialog
 * activity from the intent the landing screen started. The maintenance test counts every activity
 * the app started, then drives the wall through a stop and start once the stub leaves maintenance.
 */
package io.test.android.profile

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import io.intercom.android.sdk.Intercom
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import io.test.android.login.LoginActivity
import io.test.android.maintenance.AppMaintenanceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.Preferences

@RunWith(RobolectricTestRunner::class)
class AccountStateTest {
    @get:Rule val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun assertLoggedOutTo(intent: Intent) {
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so no signed-in screen stays on the back stack
        // under the login screen.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", Preferences(app).accessToken)
    }

    @Test
    fun theBannedScreenContactsSupportAndLogsOut() {
        stub.signIn()
        val intent = BannedActivity.createIntent(app, "https://cirro.example/billing", true)
        val screen = Robolectric.buildActivity(BannedActivity::class.java, intent).setup().get()
        // Comparing against the count taken before the tap keeps any earlier presentations out of
        // the result.
        val before = Intercom.client().presentedCount
        screen.findViewById<View>(R.id.contactSupport)!!.performClick()
        assertEquals(before + 1, Intercom.client().presentedCount)

        screen.findViewById<View>(R.id.logout)!!.performClick()
        // Robolectric hands started screens back last first: Cirro opened, then the login screen.
        assertLoggedOutTo(stub.started(screen))
        // This second started() call takes the next started intent, so the order of these two
        // lines matters.
        assertEquals("https://cirro.example/billing", stub.started(screen).dataString)
    }

    @Test
    fun aBannedTesterGetsTheBannedDialogOnTheMainScreen() {
        stub.signIn()
        // The flag is set before the landing activity is built, so its first load already sees the
        // ban.
        stub.server.obj("tester")["banned"] = true
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val dialogIntent = stub.started(landing)
        val dialog = Robolectric.buildActivity(BannedUserDialogActivity::class.java, dialogIntent).setup().get()
        // The banned variant shows the external button and hides the terms layout.
        assertTrue(dialog.findViewById<View>(R.id.goToCirro)!!.isShown)
        assertFalse(dialog.findViewById<View>(R.id.contentLayoutRoot)!!.isShown)

        dialog.findViewById<View>(R.id.firstLogout)!!.performClick()
        assertLoggedOutTo(stub.started(dialog))
        assertEquals("https://cirro.example/billing", stub.started(dialog).dataString)
    }

    @Test
    fun termsNotAcceptedShowTheTermsLayout() {
        stub.signIn()
        stub.server.obj("tester")["terms_accepted"] = false
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val dialog = Robolectric.buildActivity(BannedUserDialogActivity::class.java, stub.started(landing)).setup().get()
        // When terms are not accepted, the same dialog activity shows the terms layout instead of
        // the dialog content.
        assertTrue(dialog.findViewById<View>(R.id.contentLayoutRoot)!!.isShown)
        assertFalse(dialog.findViewById<View>(R.id.contentDialogRoot)!!.isShown)
    }

    @Test
    fun maintenanceOpensTheWallUntilTheServerIsBack() {
        stub.signIn()
        stub.server.state["maintenance"] = true
        Robolectric.buildActivity(LandingActivity::class.java).setup()
        // Each of the main screen's calls fails; one wall opens.
        stub.await { stub.server.calls.size >= 3 }
        Thread.sleep(300)
        // This drains every activity started on the application until none is left. Exactly one
        // wall must open, however many calls failed.
        val walls = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf(AppMaintenanceActivity::class.java.name), walls.map { it.component?.className })
        val wallIntent = walls.single()

        val wall = Robolectric.buildActivity(AppMaintenanceActivity::class.java, wallIntent).setup()
        // Once a ping has been made and the refresh has ended, the wall must still be open,
        // because the stub is still in maintenance.
        stub.await { stub.server.calls.last() == "GET ping" && wall.get().viewModel.isRefreshing().value == false }
        assertFalse(wall.get().isFinishing)

        stub.server.state["maintenance"] = false
        // The stop and start makes the wall check again, and with maintenance off it finishes.
        wall.stop().start()
        stub.await { wall.get().isFinishing }
    }
}
