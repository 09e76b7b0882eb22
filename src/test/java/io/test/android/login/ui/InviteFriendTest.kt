/*
 * Robolectric tests of the invite page that run against a stub server. The first test signs in,
 * opens the main screen and picks the invite tab in the bottom navigation. It then checks the
 * three tab labels and that the share button starts a chooser with the referral link and records
 * an analytics event. The second test hosts the fragment on its own and checks that redeeming
 * changes both the server's referral numbers and the points line. pointsOf makes both tests wait
 * until the referral data has filled the page before they act on it.
 */
package io.test.android.login.ui

import analytics.AnalyticsManager
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import io.test.android.login.ui.me.profile.invite.InviteFriendFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteFriendTest {
    @get:Rule val stub = StubServerRule()

    /** The invite page's points line, once the referral info has loaded. */
    private fun pointsOf(screen: FragmentActivity): String {
        // The predicate in the await call assigns this, so it is set by the time the wait returns.
        // The returned text is whatever the view held when the text first became non-empty.
        lateinit var points: TextView
        stub.await { screen.findViewById<TextView>(R.id.pointsText)?.also { points = it }?.text?.isNotEmpty() == true }
        return points.text.toString()
    }

    @Test
    fun theScreenShowsItsThreeTabsAndSharingTheLinkOpensTheShareSheetAndIsTracked() {
        stub.signIn()
        val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.inviteFriendFragment
        stub.await { screen.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 3 }
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)!!
        assertEquals(listOf("Invite", "Referrals", "Leaderboard"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The result is not needed here; the call only holds the share tap back until the referral
        // info has loaded.
        pointsOf(screen)

        screen.findViewById<Button>(R.id.shareButton)!!.performClick()

        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The String-only getParcelableExtra overload is deprecated on newer API levels, which is
        // why the warning is suppressed.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://invite.example/r/ann.tester", send.getStringExtra(Intent.EXTRA_TEXT))
        // Only the newest recorded event is compared, so the share has to be the last thing
        // tracked.
        assertEquals("tester_referral_link_shared", getKoin().get<AnalyticsManager>().events.last().first)
    }

    @Test
    fun redeemingMovesThePointsOnTheServerAndThePageShowsTheNewTotal() {
        val screen = stub.show(InviteFriendFragment())
        assertEquals("150 points to redeem, 50 redeemed", pointsOf(screen))

        screen.findViewById<Button>(R.id.redeemButton)!!.performClick()

        // Each poll calls pointsOf, which waits for non-empty text itself. The total stays the
        // same: 150 + 50 before the redeem equals 0 + 200 after it.
        stub.await { pointsOf(screen) == "0 points to redeem, 200 redeemed" }
        // The stub's referrals object is read directly, so the test also proves the redeem reached
        // the server and not just the view.
        assertEquals(0, (stub.server.obj("referrals")["redeemable_points"] as Number).toInt())
        assertEquals(200, (stub.server.obj("referrals")["redeemed_points"] as Number).toInt())
    }
}
