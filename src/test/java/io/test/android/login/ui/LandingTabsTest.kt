package io.test.android.login.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.announcement.AnnouncementViewModel
import com.google.android.material.tabs.TabLayout
import io.test.android.R
import io.test.android.StubServerRule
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

    /** The list of a page, once its titles have loaded. */
    private fun listIn(page: () -> View?): ListView {
        var list: ListView? = null
        stub.await {
            list = page()?.findViewById<ListView>(R.id.titleList)?.takeIf { it.adapter != null }
            list != null
        }
        return list!!
    }

    private fun ListView.titles() = (0 until adapter.count).map { adapter.getItem(it) }

    @Test
    fun dashboardShowsItsTwoTabsWithTheCurrentActivityAndTheHistory() {
        stub.signIn()
        val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val host = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!
        lateinit var dashboard: Fragment
        stub.await { host.childFragmentManager.primaryNavigationFragment?.also { dashboard = it } is DashboardFragment }
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)!!
        fun page(position: Int) = { dashboard.childFragmentManager.findFragmentByTag("f$position")?.view }

        assertEquals(listOf("Current activity", "Activity history"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Checkout flow exploratory test"), listIn(page(0)).titles())
        screen.findViewById<ViewPager2>(R.id.viewPager)!!.setCurrentItem(1, false)
        assertEquals(listOf("Tests: 2", "Bugs: 1", "Single tasks: 1"), listIn(page(1)).titles())
        // Opening the main screen registered the device for push notifications.
        assertEquals(1, stub.server.list("device_registration_tokens").size)
    }

    @Test
    fun aPageWithNothingToListShowsItsEmptyState() {
        stub.server.list("opportunity_invitations").forEach { it["status"] = "rejected" }
        val screen = stub.show(OpportunitiesFragment.newInstance())

        assertEquals(0, listIn { screen.window.decorView }.count)
        val empty = screen.findViewById<TextView>(R.id.emptyText)!!
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(screen.getString(R.string.message_no_opportunities), empty.text.toString())
    }

    @Test
    fun theAnnouncementShowsOnceThenTheNotificationPromptTwiceThenNoMore() {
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
