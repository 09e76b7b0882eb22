/*
 * Robolectric tests of the charts above the activity history, and of a landing deep link, run
 * against a stub server. charts() hosts the history fragment and waits for its title list. From
 * that list it climbs two parents and takes every child of the first child group as a chart, so it
 * depends on that layout nesting. The first chart is the donut, and any following ones are bars.
 * The last test starts the landing activity with a destination extra and waits for the navigation
 * host to show notification settings.
 */
package io.test.android.login.ui.dashboard

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import chart.DonutView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.DestinationType
import io.test.android.login.LandingActivity
import io.test.android.profile.settings.notification.NotificationGroupSettingsFragment
import io.test.android.ui.MultiStatusProgressView
import history.ActivityHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityChartsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** The charts above the activity history, once the summary is in. */
    private fun charts(): List<View> {
        val host = stub.show(ActivityHistoryFragment.newInstance())
        var charts: List<View> = emptyList()
        stub.await {
            // The path is the list's grandparent, then its first child. If the layout nesting
            // changes, this lookup breaks.
            charts = host.findViewById<View>(R.id.titleList)?.let { list ->
                ((list.parent.parent as ViewGroup).getChildAt(0) as ViewGroup).let { group -> (0 until group.childCount).map(group::getChildAt) }
            }.orEmpty()
            charts.isNotEmpty()
        }
        return charts
    }

    @Test
    fun theHistoryDrawsADonutOfTheKindsAndABarPerKind() {
        val charts = charts()
        val donut = (charts[0] as DonutView).data
        assertEquals("4", donut.contentLabel)
        // Each start is the previous start plus its sweep: 270 + 180 = 450, then 450 + 90 = 540.
        // The sweeps add up to 360, and the starts are not wrapped back below 360.
        assertEquals(listOf(270f to 180f, 450f to 90f, 540f to 90f), donut.slices.map { it.startAngle to it.sweepAngle })
        // One bar appears after the donut for each kind, which makes three here.
        assertEquals(3, charts.drop(1).count { it is MultiStatusProgressView })
    }

    @Test
    fun anEmptyHistoryDrawsNoSlices() {
        stub.server.list("tester_activity").clear()
        // With no history, single() also proves that no bar follows the donut.
        val donut = (charts().single() as DonutView).data
        assertEquals(emptyList<Any>(), donut.slices)
        assertEquals("0", donut.contentLabel)
    }

    @Test
    fun theNotificationSettingsLinkOpensThoseSettings() {
        stub.signIn()
        // The destination is passed as the enum's name string.
        val intent = LandingActivity.createIntent(ApplicationProvider.getApplicationContext())
            .putExtra(LandingActivity.KEY_DESTINATION, DestinationType.NOTIFICATION_SETTINGS.name)
        val screen = Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get()
        stub.await {
            screen.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment is NotificationGroupSettingsFragment
        }
    }
}
