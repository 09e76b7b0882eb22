/*
 * Shows the notification group settings screen in Compose, driven by a Koin-provided view model
 * whose loading, parameters and enabled flows feed the UI. The push-enabled flag comes from the
 * runtime notification permission, which is pushed into the view model on every start and on each
 * pull-to-refresh along with a settings reload. Tapping an item navigates to the item settings
 * destination with that item in the arguments, and the app-settings action opens the system
 * notification settings. Network errors from the view model appear as a warning dialog, and a
 * non-blank academy URL from the parameters is passed to the host activity when it implements the
 * listener interface.
 */
package io.test.android.profile.settings.notification

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.data.model.ErrorType
import profile.settings.notification.NotificationGroupSettingsScreen
import profile.settings.notification.NotificationSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.PermissionRequestType
import permissions.PermissionHelper
import app.ui.theme.AppTheme
import utils.DisplayUtils

class NotificationGroupSettingsFragment : Fragment() {

    private val viewModel by viewModel<NotificationSettingsViewModel>()
    /**
     * Set in onAttach and cleared in onDetach; it stays null whenever the host does not implement
     * the interface.
     */
    private var listener: AcademyLinkListener? = null

    interface AcademyLinkListener {
        fun openAcademyLink(url: String)
    }

    /**
     * Read fresh on every access. POST_NOTIFICATIONS is a runtime permission only from Android 13
     * (TIRAMISU), so older versions count as granted.
     */
    private val hasNotificationPermission: Boolean
        get() = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            DisplayUtils.isPermissionGranted(requireContext(), Manifest.permission.POST_NOTIFICATIONS)
        } else true

    private fun showNetworkError(error: ErrorType.NetworkError) {
        val title: String
        val message: String?
        if (error.message == null || error.message.isNullOrBlank()) {
            title = getString(R.string.title_generic_network_issue)
            message = getString(R.string.message_generic_network_issue)
        } else {
            title = getString(R.string.title_backend_issue)
            message = error.message
        }
        ContentInfoDialog.newInstance(
            data = ContentInfoData(
                title = title,
                description = message,
                positiveButtonText = getString(R.string.action_ok),
                icon = ContentDialogType.WARNING,
            )
        ).show(childFragmentManager, "ContentInfoDialog")
    }

    private fun openNotificationSettings() {
        // Any throwable from building or starting the settings intent, such as no activity
        // handling it, is logged instead of crashing the screen.
        try {
            val applicationId = activity?.packageName ?: ""
            startActivity(
                PermissionHelper.settingsIntent(
                    packageName = applicationId,
                    code = PermissionRequestType.NOTIFICATION_PERMISSION.code
                )
            )
        } catch (error: Throwable) {
            Log.e("NOTIFICATION SETTINGS", error.message ?: "Settings page for notifications not found")
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // Each collected flow recomposes this content when it changes; loading drives
                    // the refresh indicator.
                    val isRefreshing by viewModel.loading.collectAsState()
                    val parameters by viewModel.parameters.collectAsState()
                    val isPushEnabled by viewModel.enabled.collectAsState()

                    // Hand a configured academy link over to the host activity
                    // once per link, not on every recomposition
                    LaunchedEffect(parameters.notificationsAcademyUrl) {
                        if (parameters.notificationsAcademyUrl.isNotBlank()) {
                            listener?.openAcademyLink(parameters.notificationsAcademyUrl)
                        }
                    }

                    Scaffold { innerPadding ->
                        val modifier = Modifier
                            .fillMaxWidth()
                            .padding(innerPadding)
                        val state = rememberPullToRefreshState()

                        PullToRefreshBox(
                            isRefreshing = isRefreshing,
                            onRefresh = {
                                viewModel.fetchSettings()
                                syncPermissionState()
                            },
                            modifier = modifier,
                            state = state
                        ) {
                            NotificationGroupSettingsScreen(
                                settings = parameters,
                                pushEnabled = isPushEnabled,
                                onNavigateToAppSettings = { openNotificationSettings() },
                                onItemClick = {
                                    composeView.findNavController().navigate(
                                        R.id.action_notificationGroupSettingsFragment_to_notificationItemSettingsFragment,
                                        bundleOf(
                                            "key_page_title" to it.label,
                                            "key_notification_item_data" to it
                                        )
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle so the observer is removed with the view; error types other
        // than NetworkError are ignored here.
        viewModel.errorEmitter.observe(viewLifecycleOwner) { error ->
            if (error is ErrorType.NetworkError) {
                showNetworkError(error)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AcademyLinkListener
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the system settings page opened above updates the
        // enabled state.
        syncPermissionState()
    }

    private fun syncPermissionState() {
        // Shared by onStart and the refresh action so both report the same permission check to the
        // view model.
        hasNotificationPermission.also { hasPermission ->
            viewModel.setNotificationsEnabled(hasPermission)
        }
    }

    override fun onDetach() {
        // Cleared before the fragment leaves its host so no callback reaches a detached activity.
        listener = null
        super.onDetach()
    }

    companion object
}
