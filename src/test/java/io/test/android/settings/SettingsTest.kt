/*
 * Checks the settings tab's view-based rows: the pause indicator and its refresh, the two rows
 * that open web pages in the browser, and logging out. Each test opens the tab through
 * settingsTab, which waits for the pause notifications row, and reads views by id.
 */
package io.test.android.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.Preferences

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val stub = StubServerRule()

    /** Opens the settings tab of the main screen. */
    private fun show() = stub.settingsTab(R.id.pauseNotifications)

    @Test
    fun theSettingsTabShowsWhilePushNotificationsArePausedAndARefreshShowsTheirResume() {
        val push = stub.server.list("notification_schedule").first()
        // This is set before the screen opens, so the first load already sees a pause two hours
        // ahead, shown as "Paused for 2 h".
        push["paused_until"] = System.currentTimeMillis() + 2 * 3600_000L
        val screen = show()
        val duration = screen.findViewById<TextView>(R.id.pauseDurationView)!!
        val arrow = screen.findViewById<View>(R.id.pauseNotificationsArrowIcon)!!
        stub.await { duration.visibility == View.VISIBLE }
        assertEquals("Paused for 2 h", duration.text.toString())
        assertEquals(View.GONE, arrow.visibility)

        // This is changed on the server only, so the screen changes only after the reload below.
        push["paused_until"] = 0L
        // The refresh listener is read by reflection from the layout's private field and called
        // directly, doing what a pull gesture would.
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        // A pull reloads the schedule.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        stub.await { arrow.visibility == View.VISIBLE }
        assertEquals(View.GONE, duration.visibility)
        assertTrue(!refresh.isRefreshing)
    }

    @Test
    fun thePrivacyPolicyAndTheVersionsExternalTestingPageOpenInTheBrowser() {
        val screen = show()
        screen.findViewById<View>(R.id.privacyPolicy)!!.performClick()

        val intent = stub.started(screen)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://vendor.example/policies-testers", intent.dataString)
        screen.findViewById<View>(R.id.versionContainer)!!.performClick()
        assertEquals("https://vendor.example/external-testing", stub.started(screen).dataString)
    }

    @Test
    fun loggingOutEndsTheSessionAndReturnsToLoginWithAClearedTask() {
        val screen = show()
        screen.findViewById<View>(R.id.logoutButton)!!.performClick()

        val intent = stub.started(screen)
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // CLEAR_TASK removes the main screen from the task, so back from the login screen cannot
        // return to it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Logging out clears the stored access token.
        assertEquals("", Preferences(screen).accessToken)
        assertTrue(screen.isFinishing)
    }
}
