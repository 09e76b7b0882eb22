package history

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.data.model.TesterActivityData
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** The dashboard's "activity history" page: the tester's activity summary, one line per kind. */
class ActivityHistoryFragment :
    TitleListFragment<ActivityHistoryViewModel>(ActivityHistoryViewModel::class, R.string.message_no_activity_history) {
    companion object {
        fun newInstance() = ActivityHistoryFragment()
    }
}

class ActivityHistoryViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    override suspend fun loadTitles() = api.getTesterActivitySummary().activities.orEmpty()
        .map { TesterActivityData(it) }
        .filterNot { it.isEmpty() }
        .map { "${it.nameWithColon} ${it.totalCount}" }
}
