/*
 * Drives the tests list under Robolectric against the stub API server that StubServerRule holds.
 * Each UI test signs in, opens the landing screen, clicks a dashboard button and builds
 * TestListActivity from the intent that click left pending, then checks the list's rows, empty
 * state or returned result. The last test skips the screens and calls the cycle view model taken
 * from Koin directly. hostController is set only by openTests, so a test can recreate the list
 * only after calling it.
 */
package io.test.android.testcycles

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.test.session.TestCycleViewModel
import app.ui.testing.TestListActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.login.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TestListTest {
    @get:Rule val stub = StubServerRule()
    private lateinit var hostController: ActivityController<TestListActivity>

    /** The main screen, and the list its dashboard's button opens. */
    private fun openTests(button: Int): Pair<LandingActivity, TestListActivity> {
        stub.signIn()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        landing.requireViewById<View>(button).performClick()
        // Robolectric launches no activity on its own, so the intent the click requested is read
        // from the shadow and the list screen is built from it by hand.
        val intent = shadowOf(landing).nextStartedActivityForResult.intent
        hostController = Robolectric.buildActivity(TestListActivity::class.java, intent)
        return landing to hostController.setup().get()
    }

    @Test
    fun aRunningTestOfTheDashboardsListOpensItsInvitation() {
        val (_, host) = openTests(R.id.runningTestsButton)

        val rows = host.requireViewById<RecyclerView>(R.id.testsRc)
        stub.await { rows.adapter!!.itemCount == 1 }
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val opened = shadowOf(host).nextStartedActivityForResult
        assertEquals(101, opened.requestCode)
        assertEquals(TestInvitationDetailsActivity::class.java.name, opened.intent.component!!.className)
        assertEquals("802", opened.intent.getStringExtra("key_test_invitation_id"))
    }

    @Test
    fun anEmptyListSaysSoAndItsButtonOpensExploresTestInvitations() {
        val (landing, host) = openTests(R.id.lockedTestsButton)

        stub.await { host.requireViewById<TextView>(R.id.emptyStateTitle).text == "You have no locked tests" }
        host.requireViewById<View>(R.id.emptyStateActionBtn).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertTrue(host.isFinishing)

        // Robolectric doesn't hand the finished screen's result back by itself: receiveResult
        // delivers it to the landing screen's onActivityResult, matched through the intent the
        // landing screen started.
        shadowOf(landing).receiveResult(host.intent, Activity.RESULT_OK, null)
        assertEquals(R.id.exploreFragment, landing.requireViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }

    @Test
    fun theEmptyListKeepsItsWordingOnceTheScreenIsRecreated() {
        openTests(R.id.lockedTestsButton)

        // recreate returns a new activity instance, so the title checked below belongs to the
        // rebuilt screen, not the first one.
        val host = hostController.recreate().get()

        stub.await { host.requireViewById<TextView>(R.id.emptyStateTitle).text == "You have no locked tests" }
    }

    @Test
    fun theSessionsOfACycleAreListed() {
        // Seeds two sessions for tests 301 and 302; loading cycles for 302 alone should keep only
        // s2.
        stub.server.list("test_sessions").addAll(listOf(
            mutableMapOf("id" to "s1", "test_id" to "301", "time_limit" to 1200),
            mutableMapOf("id" to "s2", "test_id" to "302", "time_limit" to 2400)))
        stub.signIn()
        val sessions = GlobalContext.get().get<TestCycleViewModel>()

        sessions.loadTestCycles(listOf("302"))

        stub.await { sessions.cycleListLiveData.value != null }
        assertEquals(listOf("s2"), sessions.cycleListLiveData.value!!.map { it.session.id })
    }
}
