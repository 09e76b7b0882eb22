package io.test.android.login.ui.dashboard.current

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** The dashboard's "current activity" page: what the tester is working on now. */
class CurrentActivityFragment :
    TitleListFragment<CurrentActivityViewModel>(CurrentActivityViewModel::class, R.string.message_no_current_activity) {
    companion object {
        fun newInstance() = CurrentActivityFragment()
    }
}

class CurrentActivityViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    override suspend fun loadTitles() = api.getCurrentActivity().activities.orEmpty().mapNotNull { it.title }
}
