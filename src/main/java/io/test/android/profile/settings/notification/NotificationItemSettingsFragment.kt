/*
 * Shows the settings of one notification item in a Compose screen and sends changes to its
 * delivery options to the view model. The item passed in the fragment arguments is handed to
 * saveItemSettings when the view is created and on each pull to refresh. Three view-model flows
 * drive the UI: loading shows the pull-to-refresh indicator, saving shows a spinner overlay that
 * blocks touches, and itemSettings supplies the data the screen draws. Network errors emitted by
 * the view model open a warning dialog.
 */
package io.test.android.profile.settings.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.NotificationItemData
import profile.settings.notification.NotificationItemSettingsViewModel
import profile.settings.notification.NotificationItemSettingsScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.theme.AccentColor
import app.ui.theme.AppTheme

class NotificationItemSettingsFragment : Fragment() {
    private val viewModel: NotificationItemSettingsViewModel by viewModel()
    /**
     * Holds a default empty item until onCreateView reads the arguments, and stays that default
     * when the argument is absent.
     */
    private var notificationItem: NotificationItemData = NotificationItemData()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Read on every onCreateView call, so a recreated view picks up the same argument item
        // again.
        notificationItem =
            arguments?.getParcelable<NotificationItemData>("key_notification_item_data")
                ?: NotificationItemData()

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so the
            // composition does not outlive the view while the fragment itself stays alive, for
            // example on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RootContent()
            }
        }
    }

    @Composable
    private fun RootContent() {
        AppTheme {
            NotificationItemSettingsScreenHost()
        }
    }

    @Composable
    private fun NotificationItemSettingsScreenHost() {
        ScaffoldContent()
    }

    @Composable
    private fun ScaffoldContent() {
        // The names cross over: loading drives the pull-to-refresh indicator, while saving drives
        // the overlay in RefreshableContent.
        val refreshState = viewModel.loading.collectAsState()
        val loadingState = viewModel.saving.collectAsState()
        val itemState = viewModel.itemSettings.collectAsState()
        Scaffold { padding ->
            PaddedContent(
                padding = padding,
                refreshState = refreshState,
                loadingState = loadingState,
                itemState = itemState,
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun PaddedContent(
        padding: PaddingValues,
        refreshState: State<Boolean>,
        loadingState: State<Boolean>,
        itemState: State<NotificationItemData>,
    ) {
        PullToRefreshBox(
            isRefreshing = refreshState.value,
            onRefresh = { requestRefresh() },
            modifier = Modifier.fillMaxSize().padding(padding),
            state = rememberPullToRefreshState(),
        ) {
            RefreshableContent(
                loadingState = loadingState,
                itemState = itemState,
            )
        }
    }

    @Composable
    private fun RefreshableContent(
        loadingState: State<Boolean>,
        itemState: State<NotificationItemData>,
    ) {
        // The screen draws the latest itemSettings value, not the argument item; an update reads
        // the name when it is triggered, so it targets the item currently shown.
        NotificationItemSettingsScreen(
            itemSettings = itemState.currentItem(),
            onUpdateDeliveryOptionSettings = {
                viewModel.updateDeliveryOption(
                    notificationItemName = itemState.currentItem().name,
                    deliveryOptionData = it,
                )
            },
        )

        // Overlay that swallows touches on the content while an update is in progress
        if (loadingState.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .pointerInput(Unit) {},
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(64.dp),
                    color = AccentColor,
                )
            }
        }
    }

    /**
     * Both the first load and pull to refresh submit the argument item, not the latest
     * itemSettings value.
     */
    private fun requestRefresh() {
        viewModel.saveItemSettings(notificationItem)
    }

    /**
     * Reading value inside a composable subscribes that composable to the state, so it recomposes
     * whenever itemSettings emits.
     */
    private fun State<NotificationItemData>.currentItem(): NotificationItemData = value

    /**
     * Error types other than NetworkError are ignored.
     */
    private fun handleError(error: ErrorType) {
        if (error is ErrorType.NetworkError) showNetworkError(error)
    }

    private fun showNetworkError(error: ErrorType.NetworkError) {
        // A non-blank message selects the backend title and shows that message. For example,
        // "Timeout" gives title_backend_issue with "Timeout", while null or "  " gives the generic
        // title and the generic message.
        val title = if (!error.message.isNullOrBlank()) {
            getString(R.string.title_backend_issue)
        } else {
            getString(R.string.title_generic_network_issue)
        }

        val message = if (!error.message.isNullOrBlank()) {
            error.message.orEmpty()
        } else {
            getString(R.string.message_generic_network_issue)
        }

        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        ContentInfoDialog
            .newInstance(
                ContentInfoData(
                    title = title,
                    description = message,
                    positiveButtonText = getString(R.string.action_ok),
                    icon = ContentDialogType.WARNING,
                ),
            ).show(childFragmentManager, "ContentInfoDialog")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and
        // the observer is registered before the first request is made.
        viewModel.errorEmitter.observe(viewLifecycleOwner) { handleError(it) }
        requestRefresh()
    }

    companion object
}
