/*
 * Shows the settings menu, sends each row to a navigation destination or an external page, and
 * reflects the notification-pause schedule and the logout result. onInitialize attaches the click
 * and swipe listeners and may jump straight to personal settings, only once. onStart and
 * pull-to-refresh both ask the view model to reload the schedule. observeViewModel, run from
 * onViewModelBound, pushes the view model's refreshing, loading, schedule and logout values into
 * the views. Each view model call casts the generic viewModel to SettingsViewModel.
 */
package io.test.android.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.dialogs.BaseViewModel
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import io.test.android.databinding.FragmentSettingsBinding
import io.test.android.R
import io.test.android.data.model.NotificationsScheduleData
import io.test.android.login.LoginActivity
import links.ExternalLinks
import profile.SettingsViewModel

@Suppress("TooManyFunctions")
class SettingsFragment : PermissionBaseFragment<SettingsViewModel>(
    layoutId = R.layout.fragment_settings,
    viewModelClass = SettingsViewModel::class
) {
    private val binding by viewBinding(FragmentSettingsBinding::bind)

    companion object {}

    /**
     * The cast throws if a view model of another type is bound.
     */
    override fun onViewModelBound(viewmodel: BaseViewModel) = observeViewModel(
        viewModel = viewmodel as SettingsViewModel
    )

    protected fun observeViewModel(viewModel: SettingsViewModel) {
        // Observers follow viewLifecycleOwner, so they are dropped when the view is destroyed.
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            updateRefreshing(it)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            updateLoadingIndicator(it)
        }
        viewModel.notificationsSchedule.observe(viewLifecycleOwner) {
            updatePauseState(it)
        }
        viewModel.isLogoutSuccess.observe(viewLifecycleOwner) {
            handleLogoutResult(viewModel, it)
        }
    }

    /**
     * The schedule reloads on every start, not only the first.
     */
    override fun onStart() {
        super.onStart()
        (viewModel as SettingsViewModel).loadNotificationsSchedule()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.version.text = "11.12"
        binding.swipeRefresh.setOnRefreshListener { refreshData() }
        binding.personalSettings.setOnClickListener { openPersonalSettings() }
        binding.experienceSettings.setOnClickListener { openExperienceSettings() }
        binding.paymentTesting.setOnClickListener { openPaymentTesting() }
        binding.accountManagement.setOnClickListener { openAccountManagement() }
        binding.notificationGroupSettings.setOnClickListener { openNotificationGroupSettings() }
        binding.pauseNotifications.setOnClickListener { openPauseNotifications() }
        binding.privacyPolicy.setOnClickListener { openPrivacyPolicy() }
        binding.versionContainer.setOnClickListener { onVersionClick() }
        // Open personal data directly when the caller asked for it, only once.
        arguments?.let {
            val destination = it.getString("key_start_destination")
            if (destination == "destination_personal_data") {
                it.remove("key_start_destination")
                findNavController().navigate(R.id.action_settingsFragment_to_personalSettingsFragment)
            }
        }
    }

    /**
     * This is the same load as onStart. The swipe spinner is turned off only through the
     * isRefreshing observer.
     */
    private fun refreshData() = (viewModel as SettingsViewModel).loadNotificationsSchedule()

    private fun openPersonalSettings() =
        findNavController().navigate(R.id.action_settingsFragment_to_personalSettingsFragment)

    private fun openExperienceSettings() =
        findNavController().navigate(R.id.action_settingsFragment_to_experienceSettingsFragment)

    private fun openPaymentTesting() =
        findNavController().navigate(R.id.action_settingsFragment_to_paymentTestingFragment)

    private fun openAccountManagement() =
        findNavController().navigate(R.id.action_settingsFragment_to_accountManagement)

    private fun openNotificationGroupSettings() =
        findNavController().navigate(R.id.action_settingsFragment_to_notificationGroupSettingsFragment)

    private fun openPauseNotifications() =
        findNavController().navigate(R.id.action_settingsFragment_to_pauseNotificationsFragment)

    private fun openPrivacyPolicy() = ExternalLinks.open(
        context = requireContext(),
        url = "https://vendor.example/policies-testers"
    )

    private fun onVersionClick() {
        // A blank link is not opened. Either way clearExternalTestingLink runs, and it gets true
        // only after a link was opened.
        val link = (viewModel as SettingsViewModel).getExternalTestingLink()
        if (!link.isBlank()) {
            ExternalLinks.open(context = requireContext(), url = link)
            (viewModel as SettingsViewModel).clearExternalTestingLink(true)
        } else {
            (viewModel as SettingsViewModel).clearExternalTestingLink(false)
        }
    }

    private fun updateRefreshing(isRefreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    private fun updateLoadingIndicator(isLoading: Boolean) {
        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun updatePauseState(schedule: NotificationsScheduleData) {
        // Any positive resume time counts as paused. With 0, the duration text is hidden and the
        // arrow shown; with 3600, the text is shown and the arrow hidden. The text is set in both
        // cases, even while hidden.
        val isPauseEnabled = schedule.pushNotificationResumeSeconds > 0L
        binding.pauseDurationView.text = schedule.pausedForText
        binding.pauseDurationView.visibility = if (isPauseEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.pauseNotificationsArrowIcon.visibility = if (isPauseEnabled) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun handleLogoutResult(viewmodel: SettingsViewModel, success: Boolean) {
        // A false result changes nothing here. On success the result is consumed before leaving,
        // and the cleared task means login starts with no settings screens behind it. With no
        // attached activity, only the consume happens.
        if (success) {
            viewmodel.consumeLogoutResult()
            activity?.let {
                val intent = Intent(it, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                it.finish()
            }
        }
    }
}
