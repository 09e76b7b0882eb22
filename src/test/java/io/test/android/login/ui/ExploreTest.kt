package io.test.android.login.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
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
import io.test.android.login.LandingActivity
import io.test.android.login.ui.explore.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    @get:Rule val stub = StubServerRule()
    // The single task screen is a composition: the rule runs its frames on the test's clock.
    @get:Rule val compose = createEmptyComposeRule()

    private lateinit var controller: ActivityController<LandingActivity>
    private val screen get() = controller.get()

    private fun shown(): Fragment? =
        screen.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment

    /** The main screen, on the explore tab (or on the tab a deep link names). */
    private fun explore(destination: DestinationType? = null): ExploreFragment {
        stub.signIn()
        val intent = LandingActivity.createIntent(ApplicationProvider.getApplicationContext())
        destination?.let { intent.putExtra(LandingActivity.KEY_DESTINATION, it.name) }
        controller = Robolectric.buildActivity(LandingActivity::class.java, intent).setup()
        if (destination == null) {
            screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.exploreFragment
        }
        stub.await { shown() is ExploreFragment }
        return shown() as ExploreFragment
    }

    private fun ExploreFragment.page(position: Int): View? = childFragmentManager.findFragmentByTag("f$position")?.view

    @Test
    fun exploreListsTheInvitationsThenTheAvailableTasksWithTheFilterButton() {
        val explore = explore()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)!!
        assertEquals(listOf("Test invitations", "Available tasks", "Opportunities"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        var invitations: ListView? = null
        stub.await { invitations = explore.page(0)?.findViewById<ListView>(R.id.titleList)?.takeIf { it.adapter?.count == 2 }; invitations != null }
        assertEquals("Payments app regression", invitations!!.adapter.getItem(0))

        tabs.getTabAt(1)!!.select()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.filterButton)!!.visibility)
        var jobs: RecyclerView? = null
        stub.await { jobs = explore.page(1)?.findViewById<RecyclerView>(R.id.jobsRecyclerView)?.takeIf { it.adapter?.itemCount == 3 }; jobs != null }
        jobs!!.measure(0, 0); jobs!!.layout(0, 0, 1000, 2000)
        fun job(position: Int) = jobs!!.findViewHolderForAdapterPosition(position)!!.itemView as TextView
        // Oldest first.
        assertEquals(listOf("Reproduce: crash on photo upload", "Confirm: cart total ignores coupon", "Record a checkout walkthrough"),
            (0..2).map { job(it).text.toString() })

        // A bug report confirmation opens its screen; a custom task opens the single task screen.
        job(1).performClick()
        val started = stub.started(screen)
        assertEquals(BugReportConfirmationActivity::class.java.name, started.component?.className)
        job(2).performClick()
        stub.await { shown() is SingleTaskRootFragment }
        assertEquals("1103", shown()!!.requireArguments().getString("key_single_task_id"))
    }

    @Test
    fun aDeepLinkToTheOpportunitiesOpensThatPageOfExplore() {
        val explore = explore(DestinationType.EXPLORE_OPPORTUNITIES)
        val pager = explore.requireView().findViewById<ViewPager2>(R.id.viewPager)!!
        stub.await { pager.currentItem == 2 }
        assertEquals(R.id.exploreFragment, screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId)
    }
}
