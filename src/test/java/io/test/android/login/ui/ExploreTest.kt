/*
 * Tests the explore tab of the main screen, whose pages are view-based fragments inside a
 * ViewPager2. The explore helper signs in and builds the main screen, either selecting the explore
 * tab or letting a destination extra choose it. It then waits for ExploreFragment to become the
 * nav host's current fragment. The page and list helpers find pager pages by their fragment tag
 * and poll until a list holds the expected number of rows. Tests click rows and buttons, then
 * check the started intents, the in-screen navigation and the stub's stored statuses.
 */
package io.test.android.login.ui

import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.data.model.DestinationType
import io.test.android.invitations.singleTask.SingleTaskRootFragment
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.login.LandingActivity
import io.test.android.login.ui.explore.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import ui.singlejobs.SingleJobsFilterSheet

@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    /**
     * Default order makes this rule wrap the Compose rule.
     */
    @get:Rule val stub = StubServerRule()
    // The single task screen is a composition: the rule runs its frames on the test's clock.
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Set by explore(); reading screen before that call throws.
     */
    private lateinit var controller: ActivityController<LandingActivity>
    /**
     * Reads the controller each time, so the activity of the latest explore() call is used.
     */
    private val screen get() = controller.get()

    /**
     * The primary navigation fragment of the nav host's child manager is the destination currently
     * shown.
     */
    private fun shown(): Fragment? =
        screen.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    /** The main screen, on the explore tab (or on the tab a deep link names). */
    private fun explore(destination: DestinationType? = null): ExploreFragment {
        stub.signIn()
        val intent = LandingActivity.createIntent(ApplicationProvider.getApplicationContext())
        // The destination is passed by its enum name.
        destination?.let { intent.putExtra(LandingActivity.KEY_DESTINATION, it.name) }
        controller = Robolectric.buildActivity(LandingActivity::class.java, intent).setup()
        // When a destination is given, the intent picks the tab, so the bottom navigation is left
        // alone.
        if (destination == null) {
            screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.exploreFragment
        }
        stub.await { shown() is ExploreFragment }
        return shown() as ExploreFragment
    }

    /**
     * ViewPager2 tags pages "f" plus the position; the result is null while that page has not been
     * created.
     */
    private fun ExploreFragment.page(position: Int): View? = childFragmentManager.findFragmentByTag("f$position")?.view

    /** A title-list page of explore, once it lists count titles. */
    private fun ExploreFragment.list(position: Int, count: Int): ListView {
        var list: ListView? = null
        // Waiting for an exact count skips the empty adapter shown before data arrives. For
        // example, list(2, 0) waits for the list to empty.
        stub.await { list = page(position)?.findViewById<ListView>(R.id.titleList)?.takeIf { it.adapter?.count == count }; list != null }
        return list!!
    }

    @Test
    fun exploreListsTheInvitationsThenTheAvailableTasksWithTheFilterButton() {
        val explore = explore()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)!!
        // The tabs are, in order: invitations, available tasks, opportunities.
        assertEquals(listOf("Test invitations", "Available tasks", "Opportunities"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Payments app regression", explore.list(0, 2).adapter.getItem(0))

        tabs.getTabAt(1)!!.select()
        val filter = screen.findViewById<View>(R.id.filterButton)!!
        // The filter button shows on the available tasks tab.
        assertEquals(View.VISIBLE, filter.visibility)
        var jobs: RecyclerView? = null
        // The poll lasts until the jobs page exists and its adapter holds three jobs.
        stub.await { jobs = explore.page(1)?.findViewById<RecyclerView>(R.id.jobsRecyclerView)?.takeIf { it.adapter?.itemCount == 3 }; jobs != null }
        // A RecyclerView only creates view holders during layout, so measuring and laying it out
        // in 1000 by 2000 lets all three positions be found.
        jobs!!.measure(0, 0); jobs!!.layout(0, 0, 1000, 2000)
        // Each job row's item view is itself the TextView with the title.
        fun job(position: Int) = jobs!!.findViewHolderForAdapterPosition(position)!!.itemView as TextView
        // Oldest first.
        assertEquals(listOf("Reproduce: crash on photo upload", "Confirm: cart total ignores coupon", "Record a checkout walkthrough"),
            (0..2).map { job(it).text.toString() })

        // A bug report confirmation opens its screen; a custom task opens the single task screen.
        job(1).performClick()
        val started = stub.started(screen)
        assertEquals(BugReportConfirmationActivity::class.java.name, started.component?.className)
        // The filter button opens the filter sheet.
        assertTrue(filter.isEnabled)
        filter.performClick()
        val jobsPage = explore.childFragmentManager.findFragmentByTag("f1")!!
        stub.await { jobsPage.childFragmentManager.fragments.any { it is SingleJobsFilterSheet } }
        job(2).performClick()
        // A custom task opens inside the main screen's navigation, not as a new activity, and
        // receives task id 1103.
        stub.await { shown() is SingleTaskRootFragment }
        assertEquals("1103", shown()!!.requireArguments().getString("key_single_task_id"))
    }

    @Test
    fun anInvitationOpensItsDetailsAndARejectedOpportunityLeavesTheList() {
        val explore = explore()
        // performItemClick with position 0 fires the list's item click listener for the first
        // invitation.
        explore.list(0, 2).performItemClick(null, 0, 0)
        val started = stub.started(screen)
        assertEquals(TestInvitationDetailsActivity::class.java.name, started.component?.className)
        // The details screen receives the invitation's test cycle id.
        assertEquals("301", started.getStringExtra("key_test_cycle_id"))

        screen.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        explore.list(2, 1).performItemClick(null, 0, 0)
        val page = explore.childFragmentManager.findFragmentByTag("f2")!!
        var dialog: View? = null
        // The dialog is added to the opportunities page's own child manager, so it is looked up
        // there.
        stub.await { dialog = (page.childFragmentManager.findFragmentByTag("ContentInfoDialog") as? DialogFragment)?.view; dialog != null }
        dialog!!.findViewById<Button>(R.id.secondaryButton)!!.performClick()
        // After the dialog's secondary button, the first stored opportunity invitation must become
        // rejected.
        stub.await { stub.server.list("opportunity_invitations").first()["status"] == "rejected" }
        // Waiting for zero rows shows that the rejected opportunity has left the list.
        explore.list(2, 0)
    }

    @Test
    fun aDeepLinkToTheOpportunitiesOpensThatPageOfExplore() {
        val explore = explore(DestinationType.EXPLORE_OPPORTUNITIES)
        val pager = explore.requireView().findViewById<ViewPager2>(R.id.viewPager)!!
        // Page 2 is the opportunities tab.
        stub.await { pager.currentItem == 2 }
        // The bottom navigation still shows explore as selected after the deep link.
        assertEquals(R.id.exploreFragment, screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId)
    }
}
