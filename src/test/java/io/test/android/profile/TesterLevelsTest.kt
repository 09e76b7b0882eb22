/*
 * A Robolectric and Compose test of the tester levels page, run against the stub server. The test
 * signs in, opens the profile tab and taps the levels button. It waits for the level grid, then
 * scrolls further and waits for the progression rows. It checks the progress bars by their exact
 * progress semantics, in the range 0 to 1.
 */
package io.test.android.profile

import android.view.View
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.learn.awaitText
import io.test.android.learn.scrollTo
import io.test.android.login.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TesterLevelsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun levelsShowTheGridAndTheProgressionAndNothingRequiredCountsAsReached() {
        stub.signIn()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        landing.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.editProfileFragment
        landing.findViewById<View>(R.id.levelsButton)!!.performClick()

        stub.awaitText(compose, "Silver")
        compose.onNodeWithText("Platinum").assertExists()
        // "Tests joined" is further down than the grid, so the page is scrolled before waiting for
        // that text.
        compose.scrollTo(6)
        stub.awaitText(compose, "Tests joined")
        // 3 of 10 approved bugs; "Tests joined" requires nothing.
        assertEquals(1, compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.3f, 0f..1f))).fetchSemanticsNodes().size)
        // A requirement of zero counts as fully reached, so its bar shows 1. Exactly one bar is
        // full.
        assertEquals(1, compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f))).fetchSemanticsNodes().size)
    }
}
