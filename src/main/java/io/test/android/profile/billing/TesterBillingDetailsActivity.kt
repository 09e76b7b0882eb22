/*
 * Shows the tester's billing screen: a themed scaffold with a back toolbar, a pull-to-refresh
 * column holding payout details and the bill list, and an error dialog. The view model's
 * isLoading, billingData and errorShown values drive what is drawn, and user actions go back to it
 * as refresh, Cirro-opened, item-selected and error-action calls. A bill opens invitation details
 * only when its cycle is functional or test-case and it has a non-blank invitation id. The view
 * model is resolved lazily on first use through ViewModelInitializer.
 */
package io.test.android.profile.billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.test.android.common.view.TesterTaskPayoutDetailsView
import toolbar.ToolbarCenteredTitleWithBack
import profile.billing.TesterBillingDetailsView
import billing.TesterBillingDetailsViewModel
import dialogs.ErrorAction
import dialogs.ErrorDialog
import io.test.android.R
import io.test.android.data.model.BillingItemData
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TesterBillingData
import io.test.android.invitations.test.TestInvitationDetailsActivity
import links.ExternalLinks
import app.ui.theme.AppTheme

class TesterBillingDetailsActivity : ComponentActivity() {
    companion object {
        /**
         * The intent carries no extras, so the screen needs no input to start.
         */
        fun createIntent(context: Context) = Intent(context, TesterBillingDetailsActivity::class.java)
    }

    /**
     * NONE skips locking, so first access must stay on one thread; the nulls mean default extras,
     * no qualifier and no parameters.
     */
    private val viewModel: TesterBillingDetailsViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelInitializer(this, null, null, null)
    )

    /**
     * The link opens before the view model is told, so onCirroOpened runs after ExternalLinks.open
     * returns.
     */
    private fun openCirroUrl(billingData: TesterBillingData) {
        val url = billingData.cirroUrl
        ExternalLinks.open(this, url)
        viewModel.onCirroOpened()
    }
    
    /**
     * The selection is recorded before the branch, so it is sent even when nothing opens; a
     * FUNCTIONAL bill with a blank invitation id takes the else path.
     */
    private fun onBillingItemClick(bill: BillingItemData) {
        viewModel.selectBillingItem(bill.id, bill.activity.testCycleId)
        val category = bill.activity.testCategory
        val invitationId = bill.activity.invitationId
        val testCycleId = bill.activity.testCycleId
        if(invitationId.isBlank().not()
            && (category == TestCycleCategory.FUNCTIONAL || category == TestCycleCategory.TEST_CASE)) {
            val intent = TestInvitationDetailsActivity
                .createIntent(this, invitationId, testCycleId, bill.title, category)
            startActivity(intent)
        }else {
            // Any other bill sends a default error action, the same call the dialog's buttons make
            // through onErrorAction.
            viewModel.handleAction(1, ErrorAction.Default())
        }
    }
    
    private fun onErrorAction(it: ErrorAction) {
        viewModel.handleAction(1, it)
    }
    
    /** ---- UI ---- */
    
    @Composable
    private fun AppContent(title: String) {
        AppTheme {
            TopLevelScaffold(title)
        }
    }

    @Composable
    private fun TopLevelScaffold(title: String) {
        Scaffold(
            topBar = { ScreenContent(title) }
        ) { paddingValues ->
            PageContent(paddingValues)
        }
    }
    
    @Composable
    private fun ScreenContent(title: String) {
        // The toolbar's back action closes the activity.
        ToolbarCenteredTitleWithBack(title) { finish() }
    }
    
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun PageContent(paddingValues: PaddingValues) {
        val isLoading by viewModel.isLoading.collectAsState()
        val billingData by viewModel.billingData.collectAsState()
        // remember keeps the same holder across recompositions, and the dialog check below reads
        // its value on each pass.
        val showErrorState = remember { viewModel.errorShown }
        // The spinner shows while isLoading is true, and a pull calls refresh.
        PullToRefreshBox(
            isRefreshing = isLoading,
            onRefresh = viewModel::refresh,
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues),
            state = rememberPullToRefreshState(),
        ) {
            Column {
                // The payout details over the bills, once loaded: this is the tester's own payouts page.
                if (billingData.isNotEmpty()) AndroidView(::TesterTaskPayoutDetailsView, Modifier.fillMaxWidth()) { it.setPayoutData(billingData, isMyPayoutsPage = true) }
                // The list is drawn even when billingData is empty, and each lambda captures the
                // billingData read in this composition.
                TesterBillingDetailsView(
                    billingData = billingData,
                    onGoToCirroClick = { openCirroUrl(billingData) },
                    onActivityClick = { onBillingItemClick(it) })
            }
        }
        // The dialog sits outside the refresh box, so it appears over the whole page.
        if (showErrorState.value) {
            ErrorDialog(
                titleRes = R.string.title_unable_to_open_the_page,
                messageRes = R.string.message_unable_to_open_the_page,
                onAction = { onErrorAction(it) }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is read once here and passed down to the toolbar.
        val title = getString(R.string.label_billing)
        setContent {
            AppContent(title)
        }
    }
}
