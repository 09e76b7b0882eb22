package history

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.api.response.TesterActivityInfo
import io.test.android.data.model.TesterActivityData
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import io.test.android.login.ui.dashboard.history.activities.ActivityListActivity
import tester.api.TesterApi

/** The dashboard's "activity history" page: the tester's activity summary, one line per kind. */
class ActivityHistoryFragment :
    TitleListFragment<ActivityHistoryViewModel>(ActivityHistoryViewModel::class, R.string.message_no_activity_history) {
    companion object {
        fun newInstance() = ActivityHistoryFragment()
    }

    /** A row opens that kind's list of past activities. */
    override fun onTitleClicked(position: Int) {
        val activity = viewModel.activities.getOrNull(position) ?: return
        startActivity(ActivityListActivity.createIntent(requireContext(), activity.key.orEmpty(), activity.name.orEmpty()))
    }
}

class ActivityHistoryViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /** The kinds listed, in the order of their rows. */
    var activities: List<TesterActivityInfo> = emptyList()
        private set

    override suspend fun loadTitles() = api.getTesterActivitySummary().activities.orEmpty()
        .filterNot { TesterActivityData(it).isEmpty() }
        .also { activities = it }
        .map { TesterActivityData(it) }
        .map { "${it.nameWithColon} ${it.totalCount}" }
}
