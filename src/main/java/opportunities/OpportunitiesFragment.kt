package opportunities

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Explore's "opportunities" page: the testing opportunities offered to the tester. */
class OpportunitiesFragment :
    TitleListFragment<OpportunitiesViewModel>(OpportunitiesViewModel::class, R.string.message_no_opportunities) {
    companion object {
        fun newInstance() = OpportunitiesFragment()
    }
}

class OpportunitiesViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    override suspend fun loadTitles() = api.getTestingOpportunities().opportunities.orEmpty().mapNotNull { it.title }
}
