/*
 * LeaderboardViewModel supplies the rows and the base fragment shows them, with
 * message_no_leaderboard as the empty state. Loading and errors are handled by TitleListViewModel.
 */
package leaderboard

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Invite friends' "leaderboard" page: the testers with the most referrals, by rank. */
class LeaderboardFragment :
    TitleListFragment<LeaderboardViewModel>(LeaderboardViewModel::class, R.string.message_no_leaderboard) {
    companion object {
        fun newInstance() = LeaderboardFragment()
    }
}

class LeaderboardViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /**
     * Rows keep the server's order, and a missing count reads as 0: rank 1 with no count gives "1.
     * name: 0 referrals".
     */
    override suspend fun loadTitles() = api.getReferralsLeaderBoard().leaders.orEmpty()
        .map { "${it.rank}. ${it.screenName}: ${it.referralsCount ?: 0} referrals" }
}
