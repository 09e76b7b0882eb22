/*
 * Robolectric tests of the main screen's dashboard pages, the opportunities empty state and the
 * announcement view model, all against a stub server. page signs in, builds the landing activity
 * and waits for the dashboard, then sets screen. Because of that, it has to run before shown() or
 * any screen lookup. Pages are looked up by ViewPager2 fragment tag and resolved lazily through
 * lambdas, and listIn polls until a page's list has an adapter. The announcement test reads the
 * view model from Koin again after each mark, so each check sees the state stored by the step
 * before it.
 */
package io.test.android.login.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.viewpager2.widget.ViewPager2
import app.announcement.AnnouncementViewModel
import com.google.android.material.tabs.TabLayout
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.invitations.singleTask.SingleTaskRootFragment
import io.test.android.login.LandingActivity
import io.test.android.login.ui.dashboard.DashboardFragment
import opportunities.OpportunitiesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandingTabsTest {
    @get:Rule val stub = StubServerRule()
    // The single task screen is a composition: the rule runs its frames on the test's clock.
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** The list of a page, once its titles have loaded. */
    private fun listIn(page: () -> View?): ListView {
        // The lambda assigns this on every poll. It holds the list from the last poll, which is
        // the one that passed.
        var list: ListView? = null
        stub.await {
            // A list that has no adapter yet counts as not loaded, so the wait continues.
            list = page()?.findViewById<ListView>(R.id.titleList)?.takeIf { it.adapter != null }
            list != null
        }
        return list!!
    }

    /**
     * Titles come from the adapter's items, not from the row views, so no measure or layout is
     * needed.
     */
    private fun ListView.titles() = (0 until adapter.count).map { adapter.getItem(it) }

    /**
     * Set by page(). Tests that never call page() must not use it or shown().
     */
    private lateinit var screen: LandingActivity

    /** The fragment the main screen shows. */
    private fun shown() = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    /** Signs in and opens the main screen; the dashboard's page at position, once shown. */
    private fun page(position: Int): () -> View? {
        stub.signIn()
        screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        stub.await { shown() is DashboardFragment }
        return { shown()!!.childFragmentManager.findFragmentByTag("f$position")?.view }
    }

    @Test
    fun dashboardShowsItsTwoTabsWithTheCurrentActivityAndTheHistory() {
        // This has to come before the tab lookup, because page() is what builds screen.
        val current = page(0)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)!!
        // This local page shadows the member. It only resolves the tag, so it does not sign in
        // again or build a second activity.
        fun page(position: Int) = { shown()!!.childFragmentManager.findFragmentByTag("f$position")?.view }

        assertEquals(listOf("Current activity", "Activity history"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Checkout flow exploratory test"), listIn(current).titles())
        val pager = screen.findViewById<ViewPager2>(R.id.viewPager)!!
        // Passing false switches pages without the smooth-scroll animation.
        pager.setCurrentItem(1, false)
        assertEquals(listOf("Tests: 2", "Bugs: 1", "Single tasks: 1"), listIn(page(1)).titles())
        // Meanwhile that activity ends and another starts: shown again, the page lists the new one.
        stub.server.list("current_activity")[0] = mutableMapOf("id" to "702", "title" to "Search exploratory test", "type" to "test")
        pager.setCurrentItem(0, false)
        // The first page reloads when it is selected again, so the wait goes on until the new
        // title replaces the old one.
        stub.await { listIn(current).titles() == listOf("Search exploratory test") }
        // Opening the main screen registered the device for push notifications.
        assertEquals(1, stub.server.list("device_registration_tokens").size)
    }

    @Test
    fun aCurrentActivityOpensItsTask() {
        // The stub already has one current activity at position 0, so these two entries land at
        // positions 1 and 2.
        stub.server.list("current_activity").addAll(listOf(
            mutableMapOf("id" to "a-1", "task_id" to "1101", "title" to "Cart total ignores coupon", "task_type" to "bug_report_confirmation"),
            mutableMapOf("id" to "e-1103", "task_id" to "1103", "title" to "Record a checkout walkthrough", "task_type" to "custom_single_task"),
        ))
        val list = listIn(page(0))

        // Position 1 is the bug report confirmation, which starts a separate activity. Position 2
        // is the custom single task, which navigates inside the main screen instead, as the next
        // lines check.
        list.performItemClick(null, 1, 0)
        assertEquals(BugReportConfirmationActivity::class.java.name, stub.started(screen).component?.className)
        list.performItemClick(null, 2, 0)
        stub.await { shown() is SingleTaskRootFragment }
        assertEquals("1103", shown()!!.requireArguments().getString("key_single_task_id"))
    }

    @Test
    fun aPageWithNothingToListShowsItsEmptyState() {
        // All invitations are marked rejected before the fragment loads, so it gets nothing to
        // list.
        stub.server.list("opportunity_invitations").forEach { it["status"] = "rejected" }
        val screen = stub.show(OpportunitiesFragment.newInstance())

        // The fragment is hosted directly, so the list is searched from the window's decor view.
        assertEquals(0, listIn { screen.window.decorView }.count)
        val empty = screen.findViewById<TextView>(R.id.emptyText)!!
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(screen.getString(R.string.message_no_opportunities), empty.text.toString())
    }

    @Test
    fun theAnnouncementShowsOnceThenTheNotificationPromptTwiceThenNoMore() {
        // On the first read, the announcement has one feature.
        val first = getKoin().get<AnnouncementViewModel>()
        assertEquals(1, first.features.value?.size)
        first.markAnnouncementsSeen()

        // First the in-app request, then the way to the app settings, then no prompt at all.
        for (goToSettings in listOf(false, true)) {
            val next = getKoin().get<AnnouncementViewModel>()
            assertNull(next.features.value)
            assertEquals(goToSettings, next.notificationPrompt.value)
            next.markPromptShown()
        }
        assertEquals(true, getKoin().get<AnnouncementViewModel>().modal.value)
    }
}
