/*
 * Shows payment testing details in a Compose screen with pull-to-refresh, backed by a
 * Koin-provided view model. The refresh indicator reads the view model's loading flag, and a pull
 * calls loadDetails. The body collects the view model's DetailsState flow and picks one of three
 * renderings from it. The fragment instance is passed down the composables so each one reaches the
 * same view model.
 */
package io.test.android.profile.settings.account.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.foundation.layout.BoxScope
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.common.EmptyStateView
import app.ui.payment.PaymentDetailsView
import app.ui.theme.AppTheme
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentTestingFragment : Fragment() {
    /**
     * Resolved lazily and scoped to this fragment, so the first read during composition creates
     * the view model, and its init starts the first load.
     */
    private val viewModel by viewModel<PaymentTestingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle owner is destroyed, rather than
        // when the view is detached from its window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ScreenContent(fragment = this@PaymentTestingFragment)
        }
    }

    @Composable
    private fun ScreenContent(fragment: PaymentTestingFragment) {
        AppTheme {
            RefreshContainer(fragment = fragment)
        }
    }

    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @Composable
    private fun RefreshContainer(fragment: PaymentTestingFragment) {
        val modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)

        val state = rememberPullToRefreshState()

        PullToRefreshBox(
            state = state,
            modifier = modifier,
            isRefreshing = fragment.viewModel.isLoading(),
            onRefresh = { refreshDetails(fragment = fragment) },
        ) {
            DetailsContent(fragment = fragment)
        }
    }

    private fun refreshDetails(fragment: PaymentTestingFragment) {
        fragment.viewModel.loadDetails()
    }

    @Composable
    private fun BoxScope.DetailsContent(fragment: PaymentTestingFragment) {
        // Collects only while the lifecycle is at least STARTED, starting from the flow's current
        // value, and the result is read here so each new state recomposes this body.
        val state = fragment.viewModel.state.collectAsStateWithLifecycle().toUiState()
        when (state) {
            // Nothing is drawn while loading, and the pull indicator is the only feedback.
            DetailsState.Loading -> Unit
            is DetailsState.Loaded -> PaymentDetailsView(data = state.data)
            is DetailsState.Error -> EmptyStateView(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Reading value inside a composable subscribes that composable to changes of the state.
 */
private fun State<DetailsState>.toUiState(): DetailsState {
    return this.value
}
