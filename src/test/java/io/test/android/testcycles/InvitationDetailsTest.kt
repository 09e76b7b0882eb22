/*
 * Robolectric tests of the invitation details screen against the stub server's invitations 801,
 * 802 and 803. Each test opens an invitation through openInvitation and taps a button. Where a
 * chooser dialog opens, the test picks an option in it. It then checks the invitation stored in
 * the stub and the action type the screen sets in its result intent, which result reads.
 */
package io.test.android.testcycles

import actions.InvitationActionType
import android.app.Activity
import android.widget.TextView
import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InvitationDetailsTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Null while no result is set; the action type is read as a Serializable under
     * "key_invitation_action_type".
     */
    private fun result(activity: Activity) = shadowOf(activity).resultIntent?.getSerializableExtra("key_invitation_action_type")

    @Test
    fun aPendingInvitationShowsItsCycleWithAcceptAndDecline() {
        val screen = stub.openInvitation("801")

        assertEquals("#301 Payments app regression", screen.requireViewById<TextView>(R.id.testTitle).text)
        // The status line joins the category and the time left.
        assertTrue(screen.requireViewById<TextView>(R.id.testStatus).text == "Functional · Ends in 3 days")
        assertTrue(screen.shown(R.id.background) && screen.shown(R.id.cancelInvitation))
        // While the invitation is pending, the report container is hidden.
        assertFalse(screen.shown(R.id.submitReportContainer))
    }

    @Test
    fun acceptingOnAChosenDeviceMovesTheInvitationToTheAcceptedList() {
        val screen = stub.openInvitation("801")

        screen.tap(R.id.background)
        // Position 1 picks the second device; the stub then stores device_id "d2".
        stub.choose(screen, 1)

        stub.await { stub.invitation("801")["status"] == "accepted" }
        assertEquals("d2", stub.invitation("801")["device_id"])
        stub.await { result(screen) == InvitationActionType.ACCEPT }
        // Accepting sets a result but keeps the screen open.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anInvitationWithNoSeatsLeftClosesWithoutAccepting() {
        val screen = stub.openInvitation("803")

        screen.tap(R.id.background)

        // With no seats left, the tap closes the screen instead of opening the device chooser.
        stub.await { screen.isFinishing }
        assertEquals(InvitationActionType.NO_SEATS, result(screen))
        // The status is still "pending", so nothing was accepted.
        assertEquals("pending", stub.invitation("803")["status"])
    }

    @Test
    fun decliningWithAReasonLeavesTheLists() {
        val screen = stub.openInvitation("801")

        screen.tap(R.id.cancelInvitation)
        // Option 1 is the reason stored as "no_device".
        stub.choose(screen, 1)

        stub.await { screen.isFinishing }
        assertEquals(InvitationActionType.REJECT, result(screen))
        assertEquals("no_device", stub.invitation("801")["reject_reason"])
        assertEquals("rejected", stub.invitation("801")["status"])
    }

    @Test
    fun quittingAnAcceptedTestWithAReasonClosesTheScreen() {
        val screen = stub.openInvitation("802")
        // The quit button shows only once the accepted test has loaded, so the tap waits for it.
        stub.await { screen.shown(R.id.quitTestButton) }

        screen.tap(R.id.quitTestButton)
        // Option 0 is the first quit reason offered.
        stub.choose(screen, 0)

        stub.await { screen.isFinishing }
        assertEquals(InvitationActionType.QUIT, result(screen))
        assertEquals("quit", stub.invitation("802")["status"])
    }
}
