/*
 * Robolectric tests of test sessions on the invitation screen, backed by the stub server. The paid
 * flow waits for the session offer and confirms the start, extend and end dialogs through
 * confirmSessionDialog. It checks the time_limit, report and current_activity entries the stub
 * stores. The activity-session flow turns on activity_sessions_enabled for cycle "302" and clicks
 * through the dialog fragments that sessionDialog finds. Two more tests unlock the test
 * environment and show that a different running task is offered instead of a session.
 */
package io.test.android.testcycles

import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val stub = StubServerRule()

    /**
     * single() also proves the stub holds exactly one session.
     */
    private fun session() = stub.server.list("test_sessions").single()

    @Test
    fun aPaidSessionStartsExtendsAndEndsWithItsTimes() {
        val screen = stub.openInvitation("802")
        stub.awaitSessionOffer(screen)

        screen.tap(R.id.startSessionButton)
        // Option 1 picks the second length, which gives a time_limit of 2400.
        stub.confirmSessionDialog(R.id.btn_start, "Regression round", option = 1)
        stub.await { screen.shown(R.id.testSessionTimer) }
        assertEquals(2400, (session()["time_limit"] as Number).toInt())
        // A running session shows as a current_activity entry for task 802.
        assertTrue(stub.server.list("current_activity").any { it["task_id"] == "802" })

        screen.tap(R.id.extendSessionButton)
        stub.confirmSessionDialog(R.id.btn_extend, "More to check")
        // Extending raises the limit from 2400 to 3600.
        stub.await { (session()["time_limit"] as Number).toInt() == 3600 }

        screen.tap(R.id.endSessionButton)
        stub.confirmSessionDialog(R.id.btn_end, "All checked")
        stub.await { screen.shown(R.id.startSessionButton) }
        // The reason given at the end is stored as the session's report.
        assertEquals("All checked", session()["report"])
        // Ending removes task 802 from current_activity.
        assertTrue(stub.server.list("current_activity").none { it["task_id"] == "802" })
    }

    @Test
    fun withActivitySessionsTheSharedSessionDialogsStartAndEndTheSession() {
        // Set before opening, so the screen loads the cycle with activity sessions on.
        stub.server.list("test_cycles").single { it["id"] == "302" }["activity_sessions_enabled"] = true
        val screen = stub.openInvitation("802")
        stub.await { screen.shown(R.id.startSessionButton) }

        screen.tap(R.id.startSessionButton)
        // Started with no option picked, which gives a time_limit of 1200.
        sessionDialog(screen).requireViewById<android.view.View>(R.id.btn_start).performClick()
        stub.await { screen.shown(R.id.testSessionTimer) }
        assertEquals(1200, (session()["time_limit"] as Number).toInt())

        screen.tap(R.id.endSessionButton)
        sessionDialog(screen).requireViewById<android.view.View>(R.id.btn_end).performClick()
        stub.await { screen.shown(R.id.startSessionButton) }
        // Ending sets finished_at on the session.
        assertTrue(session()["finished_at"] != null)
    }

    /** The session dialog the screen shows, once its lengths (if it offers any) are in. */
    private fun sessionDialog(screen: io.test.android.invitations.test.TestInvitationDetailsActivity): android.view.View {
        var view: android.view.View? = null
        stub.await {
            // The dialog is the last DialogFragment in the screen fragment's child manager.
            view = screen.screen.childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().lastOrNull()?.view
            // With a grid, the wait lasts until it holds options; without one, a created view is
            // enough.
            view?.findViewById<android.widget.GridLayout>(R.id.grid_layout)?.let { it.childCount > 0 } ?: (view != null)
        }
        return view!!
    }

    @Test
    fun unlockingTheTestEnvironmentOffersASession() {
        // Accepted without has_access, so the screen offers to unlock instead of a session.
        stub.invitation("801")["status"] = "accepted"
        val screen = stub.openInvitation("801")
        stub.await { screen.shown(R.id.unlockAccessBtn) }

        screen.tap(R.id.unlockAccessBtn)

        stub.await { screen.shown(R.id.startSessionButton) }
        // Unlocking stores has_access as true and shows the page url.
        assertEquals(true, stub.invitation("801")["has_access"])
        assertTrue(screen.shown(R.id.pageUrlTv))
    }

    @Test
    fun anotherRunningTaskIsOfferedInsteadOfASession() {
        // Inserted first in current_activity, so this other task, with 600 of its 1800 seconds
        // left, is the running one found.
        stub.server.list("current_activity").add(0, mutableMapOf("id" to "e-1103", "task_id" to "1103", "title" to "Record a checkout walkthrough",
            "task_type" to "custom_single_task", "time_left" to 600, "total_length" to 1800))
        val screen = stub.openInvitation("802")
        stub.await { screen.shown(R.id.openTaskButton) }

        screen.tap(R.id.openTaskButton)

        // The button starts that task's own screen, named by class.
        assertEquals("io.test.android.invitations.singleTask.CustomSingleTaskActivity", stub.started(screen).component!!.className)
    }
}
