/*
 * Exercises the notification settings: a notification's email frequency, a change the server
 * refuses, and pausing push notifications. Each test opens a settings row, acts through Compose by
 * visible text, then polls the stub server's stored notification groups and schedule until they
 * show the change. The refusal case reaches into the nav host's current fragment to read the
 * dialog's message view.
 */
package io.test.android.settings

import android.widget.TextView
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.profile.settings.notification.PauseNotificationsFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import profile.settings.notification.PauseNotificationsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun open(row: Int) = stub.openSettingsRow(row)

    private fun awaitText(text: String) = stub.await { compose.has(text) }

    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Searches the items of every group and returns the first with this name. The map is the
     * stored one, so writing to it changes what the server holds.
     */
    @Suppress("UNCHECKED_CAST")
    private fun item(name: String) = stub.server.list("notification_groups")
        .flatMap { it["items"] as List<MutableMap<String, Any?>> }.first { it["name"] == name }

    /**
     * Names of the enabled frequencies for one channel key of an item, such as "email", in stored
     * order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun frequencies(name: String, way: String) =
        ((item(name)[way] as Map<String, Any?>)["frequencies"] as List<Map<String, Any?>>)
            .filter { it["enabled"] == true }.map { it["name"] }

    @Test
    fun aNotificationPickedFromItsGroupGetsTheChosenEmailFrequency() {
        open(R.id.notificationGroupSettings)
        awaitText("Payments")
        compose.onNodeWithText("Test invitations").performClick()
        awaitText("Daily digest")
        compose.onNodeWithText("Daily digest").performClick()

        stub.await { frequencies("test_invitations", "email") == listOf("daily") }
    }

    @Test
    fun aChangeTheServerRefusesShowsItsMessage() {
        val screen = open(R.id.notificationGroupSettings)
        awaitText("Test invitations")
        compose.onNodeWithText("Test invitations").performClick()
        awaitText("Daily digest")
        // Renaming the stored item after the screen has loaded leaves the screen holding a name
        // the stub no longer has, so the tap below is expected to be refused.
        item("test_invitations")["name"] = "renamed"
        compose.onNodeWithText("Daily digest").performClick()

        val host = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!
        var message: TextView? = null
        // The dialog sits in the child fragment manager of the nav host's current destination and
        // appears only after the refusal arrives, hence the poll.
        stub.await {
            message = host.childFragmentManager.primaryNavigationFragment?.childFragmentManager
                ?.findFragmentByTag("ContentInfoDialog")?.view?.findViewById(R.id.dialogMessage)
            message != null
        }
        assertEquals("Unknown notification", message!!.text.toString())
        // The refused change leaves the stored email frequency at "instant".
        assertEquals(listOf("instant"), frequencies("renamed", "email"))
    }

    @Test
    fun pushNotificationsArePausedForTheChosenPeriodAndResumed() {
        val screen = open(R.id.pauseNotifications)
        // The schedule has loaded (no refresh spinner left running) before the screen is read.
        val host = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!
        stub.await {
            val fragment = host.childFragmentManager.primaryNavigationFragment
            // getViewModel on the fragment resolves from the fragment's own view model store, so
            // this is the instance the screen reads.
            fragment is PauseNotificationsFragment && !fragment.getViewModel<PauseNotificationsViewModel>().loading.value
        }
        awaitText("4 hours")
        compose.onNodeWithText("4 hours").performClick()
        // The stored schedule entry itself, so the awaits below see the server's later writes to
        // it.
        val push = stub.server.list("notification_schedule").first()
        // Three hours, 10,800,000 ms, sits an hour under the four picked, so the check holds
        // whatever time passes between the tap and the save.
        stub.await { (push["paused_until"] as Number).toLong() > System.currentTimeMillis() + 3 * 3600_000L }

        awaitText("Resume")
        compose.onNodeWithText("Resume").performClick()
        stub.await { (push["paused_until"] as Number).toLong() == 0L }
    }
}
