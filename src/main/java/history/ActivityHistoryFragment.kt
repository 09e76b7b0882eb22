/*
 * Places a charts column above the activity-kind list that TitleListFragment provides. The view
 * model's loadTitles fetches the summary, drops empty kinds, and stores activities and summary in
 * the same order as the titles, so one row position indexes all three. Whenever the titles change,
 * the fragment rebuilds the charts from summary: a donut labelled with the sum of all totals, and
 * one multi-status bar per kind.
 */
package history

import activity.ActivityStatus
import analytics.AnalyticsManager
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import chart.DonutView
import chart.StatusProgressData
import io.test.android.R
import io.test.android.api.response.TesterActivityInfo
import io.test.android.data.model.TesterActivityData
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import io.test.android.login.ui.dashboard.history.activities.ActivityListActivity
import io.test.android.ui.DonutData
import io.test.android.ui.MultiStatusProgressView
import tester.api.TesterApi

/**
 * The dashboard's "activity history" page: the tester's activity summary, one line per kind, under
 * its charts: a donut of the kinds' totals and, per kind, a bar of its statuses out of its total.
 */
class ActivityHistoryFragment :
    TitleListFragment<ActivityHistoryViewModel>(ActivityHistoryViewModel::class, R.string.message_no_activity_history) {
    private lateinit var charts: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass's view is wrapped rather than replaced, so the list's own behaviour stays
        // with TitleListFragment.
        val list = super.onCreateView(inflater, container, savedInstanceState)!!
        charts = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(charts)
        // A height of 0 with weight 1 gives the list whatever space is left under the charts.
        column.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return FrameLayout(inflater.context).apply { addView(column) }
    }

    override fun bindViewModel(viewModel: ActivityHistoryViewModel) {
        super.bindViewModel(viewModel)
        // summary is read instead of the emitted titles; loadTitles sets it before returning them,
        // so it matches the list being shown.
        viewModel.titles.observe(viewLifecycleOwner) { showCharts(viewModel.summary) }
    }

    private fun showCharts(summary: List<TesterActivityData>) {
        // Cleared first, so each reload replaces the charts rather than stacking new ones under
        // the old.
        charts.removeAllViews()
        // Every size comes from space_default: a square donut eight times it, bars as tall as it,
        // and half of it as the gap above each bar. For 16 px that gives a 128 px donut, 16 px
        // bars and 8 px gaps.
        val size = resources.getDimensionPixelSize(R.dimen.space_default)
        val donut = DonutView(requireContext())
        donut.data = DonutData(DonutData.buildSlices(summary), summary.sumOf { it.totalCount }.toString())
        charts.addView(donut, LinearLayout.LayoutParams(size * 8, size * 8))
        for (activity in summary) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            fun part(status: ActivityStatus) = StatusProgressData.Part(status.count, Paint().apply { color = Color.parseColor(status.color) })
            val bar = MultiStatusProgressView(requireContext())
            // The kind's total status is the whole bar, and each of its statuses becomes one part
            // of it.
            bar.setData(StatusProgressData(part(activity.totalStatus()), activity.statuses().map(::part)))
            charts.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size).apply { topMargin = size / 2 })
        }
    }
    companion object {
        fun newInstance() = ActivityHistoryFragment()
    }

    /** A row opens that kind's list of past activities. */
    override fun onTitleClicked(position: Int) {
        // A position outside activities does nothing; a null key or name is passed on as empty
        // text.
        val activity = viewModel.activities.getOrNull(position) ?: return
        startActivity(ActivityListActivity.createIntent(requireContext(), activity.key.orEmpty(), activity.name.orEmpty()))
    }
}

class ActivityHistoryViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /** The kinds listed, in the order of their rows. */
    var activities: List<TesterActivityInfo> = emptyList()
        private set
    /**
     * Holds one TesterActivityData per kept kind, in the same order as activities.
     */
    var summary: List<TesterActivityData> = emptyList()
        private set

    /**
     * Each title is the kind's nameWithColon, a space, then its totalCount. The filter builds a
     * TesterActivityData per kind and the map builds it again, so both lists keep only non-empty
     * kinds.
     */
    override suspend fun loadTitles() = api.getTesterActivitySummary().activities.orEmpty()
        .filterNot { TesterActivityData(it).isEmpty() }
        .also { activities = it }
        .map { TesterActivityData(it) }
        .also { summary = it }
        .map { "${it.nameWithColon} ${it.totalCount}" }
}
