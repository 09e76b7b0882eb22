package opportunities

import analytics.AnalyticsManager
import androidx.lifecycle.viewModelScope
import app.network.ApiResult
import app.network.withApiCall
import io.test.android.R
import io.test.android.api.response.TestingOpportunityInfo
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import links.ExternalLinks
import io.test.android.login.ui.TitleListFragment
import io.test.android.login.ui.TitleListViewModel
import tester.api.TesterApi

/** Explore's "opportunities" page: the testing opportunities offered to the tester. */
class OpportunitiesFragment :
    TitleListFragment<OpportunitiesViewModel>(OpportunitiesViewModel::class, R.string.message_no_opportunities) {
    companion object {
        fun newInstance() = OpportunitiesFragment()
    }

    /** An opportunity opens on the web, or is turned down and leaves the list. */
    override fun onTitleClicked(position: Int) {
        val opportunity = viewModel.opportunities.getOrNull(position) ?: return
        showContentDialog(
            titleText = opportunity.title.orEmpty(),
            messageText = getString(R.string.message_opportunity_actions),
            positiveText = R.string.action_open,
            negativeText = R.string.action_reject,
            tertiaryText = R.string.action_cancel,
            contentType = ContentDialogType.CONFIRMATION,
            primaryAction = { ExternalLinks.open(requireContext(), getString(R.string.go_to_web_link)) },
            secondaryAction = { viewModel.reject(opportunity.id.orEmpty()) }
        )
    }
}

class OpportunitiesViewModel(private val api: TesterApi, analyticsManager: AnalyticsManager) :
    TitleListViewModel(analyticsManager) {
    /** The opportunities listed, in the order of their rows. */
    var opportunities: List<TestingOpportunityInfo> = emptyList()
        private set

    override suspend fun loadTitles() = api.getTestingOpportunities().opportunities.orEmpty()
        .filter { it.title != null }.also { opportunities = it }.map { it.title!! }

    /** Turns the opportunity down, then lists the rest. */
    fun reject(opportunityId: String) {
        viewModelScope.launch {
            when (val result = withApiCall { api.rejectOpportunityInvitation(opportunityId) }) {
                is ApiResult.Success -> load()
                is ApiResult.Failure ->
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message) { reject(opportunityId) })
            }
        }
    }
}
