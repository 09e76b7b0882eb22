/*
 * Drives the bug list of test cycle 301 under Robolectric against the stub server, checking
 * search, severity filters and the empty result. Each test calls open, which taps from invitation
 * 801 to the bugs page and waits for the list fragment to become the nav host's primary fragment.
 * The getters re-read the fragment and its views on every access, so they always reach the screen
 * that is current. settle advances the main looper so posted and delayed work runs before row
 * counts or visibilities are compared.
 */
package io.test.android.bug

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.testcycles.BugReportActivity
import io.test.android.testcycles.openInvitation
import io.test.android.testcycles.tap
import io.test.android.testcycles.fragment.BugListFragment
import io.test.android.testcycles.fragment.FilterDialogFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BugListTest {
    @get:Rule val stub = StubServerRule()

    private lateinit var screen: TestInvitationDetailsActivity
    /**
     * A getter, so it is evaluated again on each use; the cast throws if the nav host view holds
     * anything but a NavHostFragment.
     */
    private val pages get() = (screen.supportFragmentManager.findFragmentById(R.id.testInvitationDetailsNavHost) as NavHostFragment).childFragmentManager
    private val list get() = pages.primaryNavigationFragment as BugListFragment

    /** Opens the invitation of cycle 301 and its bugs, as the tester does. */
    private fun open() {
        screen = stub.openInvitation("801")
        screen.tap(R.id.bugsButton)
        // Navigation to the bug list is asynchronous, and the list getter would throw a
        // ClassCastException until this condition holds.
        stub.await { pages.primaryNavigationFragment is BugListFragment }
    }
    private val rows get() = list.requireView().findViewById<RecyclerView>(R.id.bugsRv)!!
    private val chips get() = list.requireView().findViewById<ChipGroup>(R.id.filters)!!

    /**
     * Advances the main looper clock by 500 ms, running every task that falls due in that window,
     * such as delayed searches or page loads.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * The looper is idled before each count so that rows loaded since the last check are bound
     * into the adapter first.
     */
    private fun awaitRows(count: Int) = stub.await { settle(); rows.adapter!!.itemCount == count }

    private fun search(text: String) = list.requireView().findViewById<EditText>(R.id.searchEditText)!!.setText(text)

    @Test
    fun aSearchNarrowsTheCycleBugsAndABugOpensItsScreen() {
        // More bugs than a page: the next page loads as the rows near the end are shown.
        repeat(21) { stub.server.list("bugs") += mutableMapOf("id" to "${6000 + it}", "test_cycle_id" to "301", "title" to "Typo $it", "severity" to "low") }
        open()
        // 23 is the 21 added bugs plus the 2 the stub already holds for cycle 301, the count the
        // other tests wait for.
        awaitRows(23)
        search("coupon")
        // Of those 23 rows, only one matches "coupon".
        awaitRows(1)

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The matching row's click starts the bug report screen, and its bug id extra identifies
        // bug 5003.
        assertEquals("5003", stub.started(screen).getStringExtra(BugReportActivity.KEY_BUG_ID))
    }

    @Test
    fun aFilterShowsAsARemovableChipAndResetTakesItOff() {
        open()
        awaitRows(2)
        // The filter button belongs to the activity's layout, so it is looked up on screen and not
        // on the fragment's view.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bugFilterButton)!!.visibility)
        fun filterBy(severity: String, button: Int) {
            // The dialog offers the filters the list has once the server's answer is in: until then, open it again.
            var dialog: View? = null
            stub.await {
                // Closes any dialog left by an earlier attempt, so singleOrNull below finds at
                // most the one just opened.
                pages.fragments.filterIsInstance<FilterDialogFragment>().forEach { it.dismissNow() }
                screen.tap(R.id.bugFilterButton)
                settle()
                dialog = pages.fragments.filterIsInstance<FilterDialogFragment>().singleOrNull()?.view
                // Holds only when a dialog is attached and its type container has at least one
                // checkbox.
                dialog?.findViewById<LinearLayout>(R.id.typesContainer)?.childCount?.let { it > 0 } == true
            }
            val types = dialog!!.findViewById<LinearLayout>(R.id.typesContainer)!!
            (0 until types.childCount).map { types.getChildAt(it) as android.widget.CheckBox }.firstOrNull { it.text == severity }?.performClick()
            dialog!!.findViewById<View>(button)!!.performClick()
        }
        filterBy("Medium", R.id.applyBtn)
        awaitRows(1)
        assertEquals(listOf("Medium"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })

        (chips.getChildAt(0) as Chip).performCloseIconClick()
        awaitRows(2)
        assertEquals(0, chips.childCount)

        filterBy("Low", R.id.applyBtn)
        awaitRows(1)
        // The empty label matches no checkbox, so only the reset button is pressed.
        filterBy("", R.id.resetBtn)
        awaitRows(2)
        assertEquals(0, chips.childCount)
    }

    @Test
    fun aSearchWithNoMatchShowsNoResults() {
        open()
        awaitRows(2)
        search("checkout crash")
        // Waits for the no-results view, since the search result arrives after the text change.
        stub.await { settle(); list.requireView().findViewById<View>(R.id.noResults)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, rows.visibility)
    }
}
