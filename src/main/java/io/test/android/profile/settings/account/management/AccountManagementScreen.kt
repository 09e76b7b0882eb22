/*
 * Shows account management settings in Compose, driven by three state flows from
 * AccountManagementViewModel. The loading flow drives the pull-to-refresh indicator, and a pull
 * calls loadAccount again. The ui state chooses between the settings view, an empty-state view on
 * error, or nothing while idle. The updating flow overlays a loading indicator while a setting
 * change runs. Setting changes go back to the view model, and delete-account navigates through the
 * fragment's navigation controller.
 */
package io.test.android.profile.settings.account.management

import androidx.navigation.Navigation
import androidx.compose.ui.Alignment
import account.AccountManagementSettingsView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.common.EmptyStateView
import app.ui.common.DefaultLoadingIndicator as LoadingIndicator
import app.ui.theme.AppTheme
import app.ui.theme.BackgroundColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.layout.Arrangement
import io.test.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccountManagementScreen : Fragment() {

    /**
     * Resolved through Koin and scoped to this fragment, so its state survives recreation of the
     * fragment's view.
     */
    private val viewModel: AccountManagementViewModel by viewModel()

    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            AppTheme {
                // Collected against the lifecycle, so collection pauses while the fragment is
                // below STARTED.
                val isLoading by viewModel.loading.collectAsStateWithLifecycle()
                val isUpdating by viewModel.updating.collectAsStateWithLifecycle()

                PullToRefreshBox(
                    isRefreshing = isLoading,
                    onRefresh = { viewModel.loadAccount() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BackgroundColor),
                    state = rememberPullToRefreshState(),
                ) {
                    // Starts as Idle, which renders nothing, so during the first fetch started by
                    // the view model's init only the refresh indicator shows until Success or
                    // Error arrives.
                    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                    when (val res = uiState) {
                        is AccountManagementUiState.Success -> {
                            val data = res.data
                            // The delete action looks up the nav controller from the ComposeView
                            // (this@apply), so the view must sit under a navigation host when it
                            // is clicked.
                            AccountManagementSettingsView(
                                data = data,
                                onSettingsChanged = { settings ->
                                    viewModel.updateSetting(settings)
                                },
                                onDeleteAccountClick = {
                                    Navigation.findNavController(this@apply).navigate(R.id.action_settingsFragment_to_deleteAccountFragment)
                                },
                            )
                        }

                        is AccountManagementUiState.Error -> {
                            // The vertical scroll gives the error layout scrollable content, which
                            // lets the pull-to-refresh gesture reach it so the user can retry from
                            // the error state.
                            Row(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                EmptyStateView()
                            }
                        }

                        AccountManagementUiState.Idle -> {
                            // No-op
                        }
                    }
                    // Drawn after the state content inside the box, so the indicator sits on top
                    // of the settings view while an update runs.
                    if (isUpdating) {
                        LoadingIndicator()
                    }
                }
            }
        }
    }
}
