package invitations

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Explore's "test invitations" page: the invitations waiting for the tester's answer. */
class TestInvitationsFragment :
    TitleListFragment<TestInvitationsViewModel>(TestInvitationsViewModel::class, R.string.message_no_test_invitations) {
    companion object {
        fun newInstance() = TestInvitationsFragment()
    }
}

class TestInvitationsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    override suspend fun loadTitles() =
        api.testerInvitations(invitationStatus = "pending").invitations.orEmpty().mapNotNull { it.title }
}
