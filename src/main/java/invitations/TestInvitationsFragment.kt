/*
 * Lists the pending invitations by title through TitleListFragment. The view model keeps the
 * filtered invitations in row order, so onTitleClicked can map a position back to its invitation.
 * The details screen is then opened with the invitation's ids, title and the category found for
 * its test type.
 */
package invitations

import analytics.AnalyticsManager
import io.test.android.R
import io.test.android.api.response.TesterInvitationInfo
import io.test.android.data.model.TestCycleCategory
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Explore's "test invitations" page: the invitations waiting for the tester's answer. */
class TestInvitationsFragment :
    TitleListFragment<TestInvitationsViewModel>(TestInvitationsViewModel::class, R.string.message_no_test_invitations) {
    companion object {
        fun newInstance() = TestInvitationsFragment()
    }

    /** An invitation opens its details screen. */
    override fun onTitleClicked(position: Int) {
        // A position outside the list is ignored, and null ids or a null title are passed on as
        // empty text.
        val invitation = viewModel.invitations.getOrNull(position) ?: return
        startActivity(TestInvitationDetailsActivity.createIntent(
            requireContext(), invitation.id.orEmpty(), invitation.testCycleId.orEmpty(), invitation.title.orEmpty(),
            TestCycleCategory.findCategoryType(invitation.testType)
        ))
    }
}

class TestInvitationsViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /** The invitations listed, in the order of their rows. */
    var invitations: List<TesterInvitationInfo> = emptyList()
        private set

    /**
     * Only invitations that have a title are kept, so the !! meets non-null titles only and row i
     * matches invitations[i].
     */
    override suspend fun loadTitles() = api.testerInvitations(invitationStatus = "pending").invitations.orEmpty()
        .filter { it.title != null }.also { invitations = it }.map { it.title!! }
}
