/*
 * Shows one campaign's details in a Compose screen with a toolbar and pull-to-refresh, backed by a
 * view model that Koin builds with the campaign id taken from the launching intent. Callers build
 * that intent through the companion factory, which stores the id and title as extras. Loading
 * happens in onStart only when the view model asks for it, and pull-to-refresh reloads the same
 * id. Tapping a missing requirement sends its purpose and config URL to the view model, whose URL
 * events come back here to open the link.
 */
package io.test.android.campaign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import campaigndetails.CampaignDetailsViewModel
import app.campaign.ui.CampaignDetailsView
import app.ui.theme.AppTheme
import toolbar.ToolbarCenteredTitleWithBack
import androidx.compose.material3.ExperimentalMaterial3Api
import links.ExternalLinks
import io.test.android.data.model.CampaignRequirement
import io.test.android.data.model.MissingDeviceDetails
import io.test.android.data.model.MissingLanguageDetails
import io.test.android.data.model.TesterCampaignData
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CampaignDetailsActivity : ComponentActivity() {

    companion object {
        /**
         * The keys are private, so code outside this class sets the extras through createIntent.
         */
        private const val KEY_CAMPAIGN_ID: String = "key_campaign_id"
        private const val KEY_CAMPAIGN_TITLE: String = "key_campaign_title"

        fun createIntent(
            context: Context,
            campaignId: String,
            campaignTitle: String
        ): Intent {
            val intent = Intent(context, CampaignDetailsActivity::class.java)
            intent.putExtra(KEY_CAMPAIGN_ID, campaignId)
            intent.putExtra(KEY_CAMPAIGN_TITLE, campaignTitle)
            return intent
        }
    }

    /**
     * The parameter lambda reads campaignId, which forces the lazy intent read when Koin first
     * creates the view model.
     */
    private val viewModel: CampaignDetailsViewModel by viewModel { parametersOf(campaignId) }

    /**
     * Read from the intent on first use, not in the view model's parameter lambda, which a
     * retained view model skips. Refreshes reuse it.
     */
    private val campaignId: String by lazy {
        // A missing extra gives an empty id, which is still passed on to the view model and to
        // every loadCampaign call.
        intent?.getStringExtra(KEY_CAMPAIGN_ID) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A blank or missing title makes the toolbar fall back to the loaded campaign's name.
        val campaignTitle = intent?.getStringExtra(KEY_CAMPAIGN_TITLE) ?: ""

        setContent {
            RenderContent(campaignTitle)
        }

        // Registered once per onCreate with the activity as lifecycle owner, so the observer is
        // removed when the activity is destroyed.
        observeUrlEvents()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on the first start and on every return to the foreground, so needsReload
        // keeps a return from refetching unless the view model says the data is stale.
        if (viewModel.needsReload()) {
            viewModel.loadCampaign(campaignId)
        }
    }

    private fun observeUrlEvents() {
        viewModel.urlEvents.observe(
            this,
            ::openLink
        )
    }

    private fun openLink(url: String) {
        ExternalLinks.open(this, url = url)
        // After the link is handed off, the view model is told through cancelPendingAutoOpen to
        // cancel any pending auto-open.
        viewModel.updateAutoOpen(
            cancelPendingAutoOpen = true
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun RenderContent(campaignTitle: String) = AppTheme {
        val refreshing = viewModel.refreshing.collectAsState()
        val campaignData = viewModel.campaignData.collectAsState()
        Scaffold(
            topBar = {
                val title = if (campaignTitle.isBlank()) {
                    // Read from state, so the title recomposes when campaign data arrives.
                    campaignData.value.name
                } else {
                    campaignTitle
                }
                ToolbarCenteredTitleWithBack(title) { finish() }
            }
        ) { paddings ->
            val modifier = Modifier.fillMaxSize().padding(paddings)
            val refreshState = rememberPullToRefreshState()

            PullToRefreshBox(
                isRefreshing = refreshing.value,
                onRefresh = { viewModel.loadCampaign(campaignId) },
                state = refreshState,
                modifier = modifier
            ) {
                CampaignDetailsView(
                    campaignData.value
                ) {
                    // A when expression with no else must be exhaustive, so these two branches
                    // cover every requirement type the callback can pass.
                    val externalUrl = when (it) {
                        is MissingDeviceDetails -> {
                            campaignData.value.deviceConfigUrl
                        }

                        is MissingLanguageDetails -> {
                            campaignData.value.languageConfigUrl
                        }
                    }

                    viewModel.openRequirement(
                        purpose = it.actionPurpose,
                        url = externalUrl
                    )
                }
            }
        }
    }
}
