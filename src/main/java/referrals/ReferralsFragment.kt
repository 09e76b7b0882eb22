package referrals

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Invite friends' "referrals" page: the testers the tester has referred, with the points each brought. */
class ReferralsFragment :
    TitleListFragment<ReferralsViewModel>(ReferralsViewModel::class, R.string.message_no_referrals) {
    companion object {
        fun newInstance() = ReferralsFragment()
    }
}

class ReferralsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    override suspend fun loadTitles() =
        api.getReferredTesters().referredTesters.orEmpty().map { "${it.screenName}: ${it.points ?: 0} points" }
}
