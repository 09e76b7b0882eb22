/*
 * Robolectric tests of the per-kind activity list screen against the stub server. open signs in
 * and starts the list for a kind id and title. titles waits for a given row count with no refresh
 * running, then lays out the RecyclerView so it can read the row views. type sets the search text
 * and advances the main looper. chips waits for the three time filter chips. The tests cover
 * opening a list from the history, the default filter and the title count, narrowing by filter and
 * by search, the empty and search-bar states, and which screen each kind of row opens.
 */
package io.test.android.login.ui.dashboard.history

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.chip.Chip
import history.ActivityHistoryFragment
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.ui.dashboard.history.activities.ActivityListActivity
import io.test.android.login.ui.dashboard.history.taskactivity.TaskActivityDetailsActivity
import io.test.android.testcycles.BugReportActivity
import io.test.android.testcycles.UserStoryTestingDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ActivityListTest {
    @get:Rule val stub = StubServerRule()

    private fun open(id: String, title: String): ActivityListActivity {
        stub.signIn()
        val intent = ActivityListActivity.createIntent(ApplicationProvider.getApplicationContext(), id, title)
        return Robolectric.buildActivity(ActivityListActivity::class.java, intent).setup().get()
    }

    private fun ActivityListActivity.list() = findViewById<RecyclerView>(R.id.activitiesList)!!

    /** The titles listed, once the list holds count rows and no load is running. */
    private fun ActivityListActivity.titles(count: Int): List<String> {
        // Both conditions are needed. A matching count seen while a reload is still running could
        // belong to the list from before the reload.
        stub.await {
            findViewById<RecyclerView>(R.id.activitiesList)?.adapter?.itemCount == count &&
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing == false
        }
        // A RecyclerView under Robolectric has no child views until it is measured and laid out.
        // The 1000 by 2000 area must be tall enough to hold count rows, or getChildAt returns
        // null.
        list().measure(0, 0)
        list().layout(0, 0, 1000, 2000)
        return (0 until count).map { list().getChildAt(it).findViewById<TextView>(R.id.activityTitle)!!.text.toString() }
    }

    private fun ActivityListActivity.type(text: String) {
        findViewById<EditText>(R.id.searchEditText)!!.setText(text)
        // Advancing the clock 300 ms lets delayed work posted after the text change run before the
        // list is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    private fun ActivityListActivity.chips(): RecyclerView =
        findViewById<RecyclerView>(R.id.filterList)!!.also { chips -> stub.await { chips.childCount == 3 } }

    @Test
    fun aHistoryRowOpensThatKindsListWithTheDefaultTimeFilterAndTheCountInTheTitle() {
        val host = stub.show(ActivityHistoryFragment.newInstance())
        lateinit var rows: ListView
        // The history list has three rows, one per kind. The lambda stores it when the third row
        // arrives.
        stub.await { host.findViewById<ListView>(R.id.titleList)?.takeIf { it.adapter?.count == 3 }?.also { rows = it } != null }
        // The row at position 1 is the bugs kind, as the toolbar title "Bugs (1)" checked below
        // shows.
        rows.performItemClick(rows, 1, 1)
        val intent = stub.started(host)
        assertEquals(ActivityListActivity::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(ActivityListActivity::class.java, intent).setup().get()
        assertEquals(listOf("Search ignores the price filter"), screen.titles(1))
        assertEquals("Bugs (1)", screen.findViewById<Toolbar>(R.id.toolbar)!!.title.toString())
        val chips = screen.chips()
        // By default the middle of the three time filters is selected.
        assertEquals(listOf(false, true, false), (0 until 3).map { (chips.getChildAt(it) as Chip).isChecked })
    }

    @Test
    fun timeFiltersAndTheSearchNarrowTheListAndANoMatchShowsTheEmptyStateUnderTheSearchBar() {
        val screen = open("tests", "Tests")
        assertEquals(listOf("Payments app regression"), screen.titles(1))

        // The third chip widens the time range, which takes the list from one test to two.
        screen.chips().getChildAt(2).performClick()
        assertEquals(listOf("Payments app regression", "Login test cases"), screen.titles(2))

        screen.type("login")
        assertEquals(listOf("Login test cases"), screen.titles(1))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clearSearch)!!.visibility)

        screen.type("refund")
        // The result is ignored; the call only waits for an empty list with no load running.
        screen.titles(0)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyState)!!.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.searchBar)!!.visibility)
        // The header wording names the kind, giving "No tests found" for tests.
        assertEquals("No tests found", screen.findViewById<TextView>(R.id.header)!!.text.toString())
    }

    @Test
    fun aKindWithNoActivityHidesTheSearchBar() {
        val screen = open("bug_disputes", "Bug disputes")
        screen.titles(0)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.searchBar)!!.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.emptyState)!!.visibility)
        assertEquals("Bug disputes", screen.findViewById<Toolbar>(R.id.toolbar)!!.title.toString())
    }

    @Test
    fun eachItemOpensTheScreenOfItsKind() {
        val records = stub.server.list("tester_activity")
        // Each record's key gives the kind that its list screen filters on.
        records += mutableMapOf<String, Any?>("key" to "bug_report_confirmations", "id" to "1101", "title" to "Confirm: cart total", "days_ago" to 2)
        records += mutableMapOf<String, Any?>("key" to "user_stories", "id" to "601", "title" to "Pay with a saved card", "test_cycle_id" to "301", "days_ago" to 2)

        // Opens the list for a kind, waits for its single row, taps it and returns the intent it
        // started.
        fun firstItemOf(kind: String): Intent {
            val screen = open(kind, kind)
            screen.titles(1)
            screen.list().getChildAt(0).performClick()
            return stub.started(screen)
        }

        val bug = firstItemOf("bugs")
        assertEquals(BugReportActivity::class.java.name, bug.component?.className)
        // 5002 is the stub bug's id, and it is passed on under KEY_BUG_ID.
        assertEquals("5002", bug.getStringExtra(BugReportActivity.KEY_BUG_ID))
        assertEquals(TaskActivityDetailsActivity::class.java.name, firstItemOf("bug_report_confirmations").component?.className)
        assertEquals(UserStoryTestingDetailsActivity::class.java.name, firstItemOf("user_stories").component?.className)
    }
}
