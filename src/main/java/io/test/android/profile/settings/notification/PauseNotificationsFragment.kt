/*
 * Hosts the pause-notifications screen as Compose content inside a fragment. The composables
 * collect three view model streams: the schedule, a saving flag and a loading flag. A pull reloads
 * the schedule, and a pause request goes back to the view model in seconds. Errors come separately
 * through the view model's error emitter, observed once the view exists; only network errors open
 * a dialog. The composables nest theme, scaffold, pull-to-refresh and screen in that order, with a
 * progress overlay on top while saving.
 */
package io.test.android.profile.settings.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import io.test.android.data.model.NotificationsScheduleData
import profile.settings.notification.PauseNotificationsScreen
import profile.settings.notification.PauseNotificationsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.theme.AppTheme
import app.ui.theme.AccentColor as ProgressIndicatorColor

class PauseNotificationsFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first access and scoped to this fragment, so the composables
     * and the error observer share one instance.
     */
    private val viewModel by viewModel<PauseNotificationsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the lifecycle of the view tree the ComposeView is
        // attached to, so composition state is released when that view is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ContentRoot()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with the view lifecycle owner stops error delivery once the view is destroyed,
        // so no dialog is shown for a fragment without a view.
        viewModel.errorEmitter.observe(viewLifecycleOwner) { error -> handleError(error) }
    }

    /**
     * Only network errors are handled; every other error type is dropped without feedback.
     */
    private fun handleError(error: ErrorType) {
        when (error) {
            is ErrorType.NetworkError -> {
                showNetworkErrorDialog(error)
            }
            else -> Unit
        }
    }

    private fun showNetworkErrorDialog(it: ErrorType.NetworkError) {
        // A null or blank message falls back to the generic network title and text; any other
        // message is shown as-is under the backend title.
        val (title, description) = if (it.message.isNullOrBlank()) {
            getString(R.string.title_generic_network_issue) to
                    getString(R.string.message_generic_network_issue)
        } else {
            getString(R.string.title_backend_issue) to
                    it.message
        }
        val contentInfoData = ContentInfoData(
            title = title,
            description = description,
            positiveButtonText = getString(R.string.action_ok),
            icon = ContentDialogType.WARNING,
        )

        // The dialog is shown through the child fragment manager under a fixed tag.
        ContentInfoDialog.newInstance(contentInfoData)
            .show(childFragmentManager, "ContentInfoDialog")
    }

    /**
     * Outer entry point; the two-argument ContentRoot below is an overload, not a recursive call.
     */
    @Composable
    private fun ContentRoot() = AppTheme {
        ScaffoldContent()
    }

    @Composable
    private fun ScaffoldContent() = Scaffold { contentPadding ->
        PaddedContent(contentPadding)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun PaddedContent(contentPadding: PaddingValues) {

        // Each collectAsState call recomposes this function when its stream emits a new value.
        val schedule by viewModel.schedule.collectAsState()
        val saveState by viewModel.saving.collectAsState()
        val loading by viewModel.loading.collectAsState()

        val state = rememberPullToRefreshState()
        // The refresh indicator follows the loading state, while a pull reloads the schedule.
        PullToRefreshBox(
            isRefreshing = loading,
            onRefresh = { viewModel.loadSchedule() },
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding),
            state = state,
        ) {
            // The saving flag, not the loading flag, is passed here, so the overlay tracks saving
            // while the pull indicator tracks loading.
            ContentRoot(schedule, saveState)
        }
    }

    @Composable
    private fun ContentRoot(
        schedule: NotificationsScheduleData,
        loading: Boolean,
    ) {
        // The callback turns milliseconds into whole seconds by integer division, for example
        // 90500 becomes 90, and sends nothing for negative values; the channel is always "push".
        PauseNotificationsScreen(
            pauseSchedule = schedule,
            onPauseNotificationsAction = { fromDate ->
                val fromSeconds: Long = fromDate / 1000
                if (fromDate >= 0) viewModel.pauseNotifications("push", fromSeconds)
            }
        )
        // Drawn after the screen, so the overlay sits on top of it while saving is true.
        if (loading) FillMaxSizeCircularProgressBox()
    }

    /**
     * The empty pointerInput makes the full-size transparent box a touch target over the screen
     * beneath it.
     */
    @Composable
    private fun FillMaxSizeCircularProgressBox() = Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .pointerInput(Unit) {},
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(64.dp),
            color = ProgressIndicatorColor,
        )
    }
}
