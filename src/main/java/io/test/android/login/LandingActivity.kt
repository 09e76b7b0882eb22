/*
 * Hosts the signed-in tester's main screens in one NavHostFragment whose graph is built in code,
 * starting at the dashboard. The bottom navigation and the learn button go through navigateTo,
 * which keeps the back stack at the start destination plus one tab. A destination-change listener
 * then syncs the checked menu item and the logout and profile controls. An optional destination
 * extra, or ExploreFragment through its listener, routes to a tab via openDestination. onCreate
 * also registers the push token and fetches the tester's status in the background to decide on the
 * banned dialog.
 */
package io.test.android.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import app.learn.LearnFragment
import app.repository.DeviceTokenRegistrar
import io.test.android.R
import io.test.android.data.model.DestinationType
import io.test.android.data.model.ProfileStatusData
import io.test.android.databinding.ActivityLandingBinding
import io.test.android.invitations.singleTask.SingleTaskRootFragment
import io.test.android.login.ui.dashboard.DashboardFragment
import io.test.android.login.ui.explore.ExploreFragment
import io.test.android.login.ui.me.profile.edit.EditProfileFragment
import io.test.android.login.ui.me.profile.invite.InviteFriendFragment
import io.test.android.profile.BannedUserDialogActivity
import io.test.android.profile.billing.TesterBillingDetailsActivity
import io.test.android.profile.level.TesterLevelsFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import profile.SettingsViewModel
import tester.api.TesterApi

/**
 * The main screen, opened once the tester is signed in: its destinations, reached by the bottom
 * navigation, and the filter button that explore's available-tasks tab uses. A banned account, or
 * one whose terms are not accepted, gets the banned dialog on top. Opening it registers the device
 * for push notifications.
 */
class LandingActivity : AppCompatActivity(), ExploreFragment.Listener {
    private val api: TesterApi by inject()
    private val deviceTokenRegistrar: DeviceTokenRegistrar by inject()
    // Shared with the settings screen, which opens the login screen once the logout is done.
    private val settingsViewModel: SettingsViewModel by viewModel()
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityLandingBinding.inflate(layoutInflater) }
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).navController
    /**
     * Whether explore's available-tasks page is showing; kept so that returning to the explore tab
     * restores the filter button.
     */
    private var availableTasksSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The code uses bottom-navigation item ids as destination ids, so each tab's menu item
        // must share its id with a destination here.
        navController.graph = navController.createGraph(startDestination = R.id.dashboardFragment) {
            fragment<DashboardFragment>(R.id.dashboardFragment) {
                label = getString(R.string.tab_dashboard)
                action(R.id.action_dashboardFragment_to_singleTaskRoot) { destinationId = R.id.singleTaskRoot }
                action(R.id.action_dashboardFragment_to_addLanguageFragment) { destinationId = R.id.addLanguageFragment }
            }
            fragment<ExploreFragment>(R.id.exploreFragment) {
                label = getString(R.string.tab_explore)
                action(R.id.action_exploreFragment_to_singleTaskRoot) { destinationId = R.id.singleTaskRoot }
                action(R.id.action_exploreFragment_to_addLanguageFragment) { destinationId = R.id.addLanguageFragment }
            }
            fragment<SingleTaskRootFragment>(R.id.singleTaskRoot)
            fragment<InviteFriendFragment>(R.id.inviteFriendFragment) { label = getString(R.string.tab_invite_friends) }
            fragment<EditProfileFragment>(R.id.editProfileFragment) { label = getString(R.string.tab_profile) }
            settingsDestinations(getString(R.string.tab_settings))
            fragment<LearnFragment>(R.id.learnFragment) { label = getString(R.string.tab_learn) }
            fragment<TesterLevelsFragment>(R.id.testerLevelsFragment) { label = getString(R.string.action_levels) }
        }
        binding.bottomNavigation.setOnItemSelectedListener { item -> navigateTo(item.itemId); true }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.logoutButton.isVisible = destination.id == R.id.settingsFragment
            // Destinations without a menu item, such as the single task or levels screens, find
            // nothing and leave the last checked tab as it is.
            binding.bottomNavigation.menu.findItem(destination.id)?.isChecked = true
            binding.profileActions.isVisible = destination.id == R.id.editProfileFragment
        }
        binding.logoutButton.setOnClickListener { settingsViewModel.logout() }
        binding.learnButton.setOnClickListener { navigateTo(R.id.learnFragment) }
        binding.billingButton.setOnClickListener { startActivity(TesterBillingDetailsActivity.createIntent(this)) }
        binding.levelsButton.setOnClickListener { navController.navigate(R.id.testerLevelsFragment) }
        // The extra must be the name of a DestinationType constant, because valueOf throws for any
        // other string. It runs after the graph is set, since openDestination looks the tab up in
        // it.
        intent.getStringExtra(KEY_DESTINATION)?.let { openDestination(DestinationType.valueOf(it)) }
        onNotificationsEnabled()
        // A failed status call is swallowed by runCatching and shows nothing; the dialog opens
        // only for a known banned status or for terms not accepted.
        lifecycleScope.launch {
            val status = runCatching { ProfileStatusData(api.getTesterStatus()) }.getOrNull()
            if (status != null && (status.isBanned || !status.termsAccepted)) {
                startActivity(BannedUserDialogActivity.createIntent(this@LandingActivity, status))
            }
        }
    }

    private fun navigateTo(destinationId: Int) {
        // Tapping the current tab again does nothing, so the filter button keeps its state.
        if (navController.currentDestination?.id == destinationId) return
        // Single-top avoids a second copy of the same destination. Popping to the start
        // destination without removing it keeps the stack at dashboard plus target: dashboard,
        // then explore, then settings leaves dashboard and settings, so back returns to the
        // dashboard.
        val options = NavOptions.Builder().setLaunchSingleTop(true)
            .setPopUpTo(navController.graph.startDestinationId, inclusive = false).build()
        navController.navigate(destinationId, null, options)
        // Shown only on explore with its available-tasks page selected; every other tab hides it.
        binding.filterButton.isVisible = destinationId == R.id.exploreFragment && availableTasksSelected
    }

    /** Opens the tab a deep link names, when the graph holds it, and explore's page for it. */
    private fun openDestination(destination: DestinationType) {
        // Types absent from DESTINATION_TABS are ignored.
        val tab = DESTINATION_TABS[destination] ?: return
        if (navController.graph.findNode(tab) == null) return
        navigateTo(tab)
        val navHost = supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment
        // Runs the navigation now, so the primary navigation fragment is the one just navigated to
        // before selectDestination is called. When that fragment is not an ExploreFragment, as for
        // notification settings, the as? cast yields null and the call is skipped.
        navHost.childFragmentManager.executePendingTransactions()
        (navHost.childFragmentManager.primaryNavigationFragment as? ExploreFragment)?.selectDestination(destination)
    }

    override fun onNotificationsEnabled() {
        // Called from onCreate and again whenever ExploreFragment reports notifications enabled;
        // each call launches its own registration.
        lifecycleScope.launch { deviceTokenRegistrar.registerFcmToken() }
    }

    override fun onDestinationSelected(destinationType: DestinationType) = openDestination(destinationType)

    fun setAvailableTasksSelected(selected: Boolean) {
        // Also records the flag for navigateTo, which sets the button again whenever the tab
        // changes.
        availableTasksSelected = selected
        binding.filterButton.isVisible = selected
    }

    /** Marks the filter button as filtering (explore's available tasks with chips); it stays tappable. */
    fun setFilterEnabled(enabled: Boolean) = setFiltersActive(enabled)

    fun setFiltersActive(active: Boolean) {
        binding.filterButton.isActivated = active
    }

    fun setFilterIndicatorVisible(visible: Boolean) {
        binding.filterIndicator.isVisible = visible
    }

    fun setFilterButtonVisible(visible: Boolean) {
        binding.filterButton.isVisible = visible
    }

    fun setOnFilterClickListener(listener: () -> Unit) {
        binding.filterButton.setOnClickListener { listener() }
    }

    companion object {
        const val KEY_DESTINATION = "key_destination"

        /**
         * The four explore-related types open the explore tab, which then picks its page;
         * notification settings opens the settings graph's notification groups screen.
         */
        private val DESTINATION_TABS = mapOf(
            DestinationType.TEST_INVITATION_LIST to R.id.exploreFragment,
            DestinationType.EXPLORE_TEST_INVITATIONS to R.id.exploreFragment,
            DestinationType.EXPLORE_OPPORTUNITIES to R.id.exploreFragment,
            DestinationType.EXPLORE_AVAILABLE_TASKS to R.id.exploreFragment,
            DestinationType.NOTIFICATION_SETTINGS to R.id.notificationGroupSettingsFragment,
        )

        fun createIntent(context: Context) = Intent(context, LandingActivity::class.java)

        fun createIntentWithExtras(context: Context) = createIntent(context)
    }
}
