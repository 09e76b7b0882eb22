/*
 * Checks that an empty available tasks page offers the onboarding course. The test empties the
 * stub's single jobs, signs in and opens the explore tab of the main screen. It waits until the
 * explore fragment has loaded its academy course, then switches to the second tab. It polls the
 * page for a visible empty-state button with the expected label, clicks it, and checks the started
 * course screen and the course id it receives.
 */
package io.test.android.learn

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.courses.AcademyCoursesActivity
import io.test.android.data.model.AcademyCourseData
import io.test.android.login.LandingActivity
import io.test.android.login.ui.explore.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingCourseTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun anEmptyAvailableTasksPageOffersTheOnboardingCourse() {
        // The list is cleared before signing in and building the screen, so the first load already
        // sees no available tasks.
        stub.server.list("single_jobs").clear()
        stub.signIn()
        val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // Setting the selected item makes the bottom navigation move to the explore destination.
        screen.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)!!
            .selectedItemId = R.id.exploreFragment
        val navHost = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!
        // A local function, because the primary navigation fragment changes after navigating and
        // must be looked up again on every call.
        fun explore(): Fragment? = navHost.childFragmentManager.primaryNavigationFragment
        // The safe calls give null while explore is not shown yet, and comparing with true turns
        // that null into "keep waiting".
        stub.await { (explore() as? ExploreFragment)?.getAcademyCourse()?.isNotEmpty == true }
        screen.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select()

        var button: Button? = null
        // ViewPager2's fragment adapter tags pages "f" plus the position, so "f1" is the second
        // page. That page and its button appear later, hence the poll, which also waits for the
        // button to be visible and labelled.
        stub.await { button = explore()!!.childFragmentManager.findFragmentByTag("f1")?.view
            ?.findViewById<Button>(R.id.emptyStateActionBtn)
            ?.takeIf { it.visibility == View.VISIBLE && it.text.toString() == "Start onboarding course" }; button != null }
        button!!.performClick()
        val started = stub.started(screen)
        assertEquals(AcademyCoursesActivity::class.java.name, started.component?.className)
        // The onboarding course handed to the course screen is expected to carry id 202.
        assertEquals("202", started.getParcelableExtra<AcademyCourseData>("key_academy_course_data")?.id)
    }
}
