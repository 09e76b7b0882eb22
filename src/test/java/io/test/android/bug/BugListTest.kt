package io.test.android.bug

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.LanguageData
import io.test.android.testcycles.BugReportActivity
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

    /** The invitation screen's part: it holds the cycle's bug list and hears its counts. */
    class Host : Fragment(), BugListFragment.BugListFragmentListener {
        var total = -1
        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, state: Bundle?) =
            FrameLayout(requireContext()).apply { id = View.generateViewId() }
        override fun onViewCreated(view: View, state: Bundle?) {
            childFragmentManager.beginTransaction().add(view.id, BugListFragment.newInstance("301")).commitNow()
        }
        override fun onBugsLoaded(bugs: List<LanguageData>) {}
        override fun onTotalCountChanged(count: Int) { total = count }
        override fun setProgressVisible(visible: Boolean) {}
        override fun setFiltersVisible(visible: Boolean) {}
    }

    private val host = Host()
    private val list get() = host.childFragmentManager.fragments.filterIsInstance<BugListFragment>().single()
    private val rows get() = list.requireView().findViewById<RecyclerView>(R.id.bugsRv)!!
    private val chips get() = list.requireView().findViewById<ChipGroup>(R.id.filters)!!

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun awaitRows(count: Int) = stub.await { settle(); rows.adapter!!.itemCount == count }

    private fun search(text: String) = list.requireView().findViewById<EditText>(R.id.searchEditText)!!.setText(text)

    @Test
    fun aSearchNarrowsTheCycleBugsAndABugOpensItsScreen() {
        val screen = stub.show(host)
        awaitRows(2)
        assertEquals(2, host.total)
        search("coupon")
        awaitRows(1)

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("5003", stub.started(screen).getStringExtra(BugReportActivity.KEY_BUG_ID))
    }

    @Test
    fun aFilterShowsAsARemovableChipAndResetTakesItOff() {
        stub.show(host)
        awaitRows(2)
        fun filterBy(severity: String, button: Int) {
            list.showFilterDialog()
            settle()
            val dialog = host.childFragmentManager.fragments.filterIsInstance<FilterDialogFragment>().single().requireView()
            val types = dialog.findViewById<LinearLayout>(R.id.typesContainer)!!
            (0 until types.childCount).map { types.getChildAt(it) as android.widget.CheckBox }.firstOrNull { it.text == severity }?.performClick()
            dialog.findViewById<View>(button)!!.performClick()
        }
        filterBy("Medium", R.id.applyBtn)
        awaitRows(1)
        assertEquals(listOf("Medium"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })

        (chips.getChildAt(0) as Chip).performCloseIconClick()
        awaitRows(2)
        assertEquals(0, chips.childCount)

        filterBy("Low", R.id.applyBtn)
        awaitRows(1)
        filterBy("", R.id.resetBtn)
        awaitRows(2)
        assertEquals(0, chips.childCount)
    }

    @Test
    fun aSearchWithNoMatchShowsNoResults() {
        stub.show(host)
        awaitRows(2)
        search("checkout crash")
        stub.await { settle(); list.requireView().findViewById<View>(R.id.noResults)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, rows.visibility)
    }
}
