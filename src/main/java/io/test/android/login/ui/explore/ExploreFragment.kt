/*
 * Shows an explore screen with three pages (test invitations, available tasks and opportunities)
 * in a ViewPager2 linked to a TabLayout, and turns page callbacks into navigation actions. An
 * AnnouncementViewModel emits LiveData that bindViewModel observes to open feature-increment
 * dialogs, prompt for notification permission and select pages. The dialogs answer through the
 * listener methods, which pass the choices back to the view model for tracking. The host activity
 * gets notification and destination events through the Listener it may implement. On
 * initialization the fragment also loads academy data and keeps one course, which callers read
 * through getAcademyCourse.
 */
package io.test.android.login.ui.explore

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import announcement.AnnouncementListener
import app.announcement.AnnouncementViewModel
import app.dialogs.PermissionBaseFragment
import app.network.ApiResult
import app.repository.LearnRepository
import base.viewBinding
import io.test.android.R
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.CourseStatusType
import io.test.android.data.model.DestinationType
import io.test.android.data.model.FeatureIncrementType
import io.test.android.login.LandingActivity
import opportunities.OpportunitiesFragment
import invitations.TestInvitationsFragment
import links.ExternalLinks
import permissions.PermissionRequestType as PermissionType
import utils.DisplayUtils
import ui.singlejobs.SingleJobsFragment
import notifications.GetNotifiedDialog
import featureincrement.FeatureIncrementDialog
import io.test.android.databinding.FragmentExploreBinding
import kotlinx.coroutines.launch
import navigation.SingleJobsListener
import org.koin.android.ext.android.inject

class ExploreFragment :
    PermissionBaseFragment<AnnouncementViewModel>(
        R.layout.fragment_explore,
        AnnouncementViewModel::class
    ),
    GetNotifiedDialog.Listener,
    FeatureIncrementDialog.Listener,
    AnnouncementListener,
    SingleJobsListener {

    /**
     * The host activity may implement this; if it does not, listener stays null and every call
     * through it is skipped.
     */
    interface Listener {

        fun onNotificationsEnabled()

        fun onDestinationSelected(destinationType: DestinationType)
    }

    private var listener: Listener? = null

    private val binding by viewBinding(FragmentExploreBinding::bind)

    private val learnRepository: LearnRepository by inject()

    /**
     * This starts as a default AcademyCourseData and is replaced only when the academy request
     * succeeds and a matching course exists, so callers may get the default.
     */
    private var course: AcademyCourseData = AcademyCourseData()

    fun getAcademyCourse(): AcademyCourseData = course

    fun setAcademyCourse(course: AcademyCourseData) {
        this.course = course
    }

    override fun onAnnouncementsSeen() {
        viewModel.markAnnouncementsSeen()
    }

    override fun bindViewModel(viewModel: AnnouncementViewModel) {
        // Each emitted feature list opens a new dialog, whose answers return through
        // onFeatureSelected and onFeatureDismissed.
        viewModel.features.observe(viewLifecycleOwner) { features ->
            FeatureIncrementDialog.newInstance(features)
                .show(childFragmentManager, "FeatureIncrementDialog")
        }
        viewModel.notificationPrompt.observe(viewLifecycleOwner) { shouldPrompt ->
            if (!DisplayUtils.isPermissionGranted(requireContext(), "android.permission.POST_NOTIFICATIONS")) {
                // Without a rationale to show, the permission can only be granted from the app settings
                val goToSettings = shouldPrompt &&
                    !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")
                // The user's answer returns through onNotificationPromptAnswered, and the tracked
                // value tells whether the settings variant was shown.
                GetNotifiedDialog.newInstance(goToSettings).show(childFragmentManager, "GetNotifiedDialog")
                viewModel.trackModalDisplayed(goToSettings)
            } else {
                // When the permission is already granted, no dialog is shown and the host is told
                // directly.
                listener?.onNotificationsEnabled()
            }
        }
        viewModel.modal.observe(viewLifecycleOwner) { granted ->
            if (granted) {
                listener?.onNotificationsEnabled()
            }
        }
        // The emitted value is used as the page index, so it follows PagerAdapter's order: 0 is
        // invitations, 1 is tasks and 2 is opportunities.
        viewModel.destinationType.observe(viewLifecycleOwner) { position ->
            binding.viewPager.currentItem = position
        }
        viewModel.destination.observe(viewLifecycleOwner) { destination ->
            listener?.onDestinationSelected(destination)
        }
    }

    /**
     * This does not switch the pager itself; the switch and the host callback happen when
     * destinationType and destination emit and are observed in bindViewModel.
     */
    fun selectDestination(destination: DestinationType) {
        viewModel.onDestinationSelected(destination)
    }

    /**
     * True opens the app settings. Otherwise the system request runs and the prompt is marked
     * shown, so only this path marks it. A grant is reported later through onPermissionGranted.
     */
    override fun onNotificationPromptAnswered(goSettingsSelected: Boolean) {
        if (goSettingsSelected) {
            openAppSettings(PermissionType.NOTIFICATION_PERMISSION)
        } else {
            requestNotificationPermission()
            viewModel.markPromptShown()
        }
    }

    override fun onFeatureSelected(featureType: FeatureIncrementType) {
        viewModel.trackFeatureAccessed(featureType)
        // Every feature type is tracked first, but only the attachment-picker promo opens an
        // external article.
        when (featureType) {
            FeatureIncrementType.PROMO_NATIVE_ATTACHMENT_PICKER -> ExternalLinks.openLink(
                requireContext(),
                "https://academy.example/en/articles/2541954-bug-report-attachments"
            )
            else -> Unit
        }
    }

    override fun onFeatureDismissed(featureType: FeatureIncrementType) {
        viewModel.trackAnnouncementClosed(featureType)
    }

    override fun onAddLanguageClicked() {
        findNavController().navigate(R.id.action_exploreFragment_to_addLanguageFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onDetach() {
        // The activity reference is dropped on detach so later callbacks cannot reach an activity
        // the fragment has left.
        listener = null
        super.onDetach()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        binding.viewPager.apply {
            // Swiping is off, so pages change only through tab taps or destinationType emissions.
            isUserInputEnabled = false
            adapter = PagerAdapter()
        }
        // These titles must equal the strings compared in setupTabSelectionListener, because that
        // listener finds the tab by its text.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.label_test_invitations)
                1 -> tab.text = getString(R.string.label_available_tasks)
                2 -> tab.text = getString(R.string.tab_title_opportunities)
            }
        }.attach()
        setupTabSelectionListener()
        // The onboarding course that an empty "Available tasks" page offers: the first course of
        // the academy that is open and not completed.
        viewLifecycleOwner.lifecycleScope.launch {
            (learnRepository.getAcademyLearning() as? ApiResult.Success)?.data?.courseGroups.orEmpty()
                .flatMap { it.courses }.firstOrNull { !it.isLocked && it.statusType != CourseStatusType.COMPLETED }
                ?.let(::setAcademyCourse)
        }
    }

    /**
     * This tells LandingActivity whether the tasks page is showing and whether its filter is
     * enabled. The filter is on only for the tasks page, and only when SingleJobsFragment reports
     * active chips. A host that is not a LandingActivity receives nothing.
     */
    private fun setupTabSelectionListener() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs are identified by their titles
                val label = tab?.text?.trim()

                // Both sides are trimmed so surrounding whitespace in the resources cannot break
                // the match. A title that matches none of them does nothing.
                when (label) {
                    getString(R.string.label_test_invitations).trim() -> {
                        (activity as? LandingActivity)?.setAvailableTasksSelected(false)
                        (activity as? LandingActivity)?.setFilterEnabled(false)
                    }
                    getString(R.string.tab_title_opportunities).trim() -> {
                        (activity as? LandingActivity)?.setAvailableTasksSelected(false)
                        (activity as? LandingActivity)?.setFilterEnabled(false)
                    }
                    getString(R.string.label_available_tasks).trim() -> {
                        (activity as? LandingActivity)?.setAvailableTasksSelected(true)
                        (activity as? LandingActivity)?.setFilterEnabled(SingleJobsFragment.hasActiveChips())
                    }
                    else -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Codes are mapped through fromCode, and only notification grants are tracked; other
     * permission types are ignored.
     */
    override fun onPermissionGranted(permissionType: Int) {
        when (PermissionType.fromCode(permissionType)) {
            PermissionType.NOTIFICATION_PERMISSION ->
                viewModel.trackPermissionGranted()

            else -> Unit
        }
    }

    /**
     * The invitation id and job title travel as navigation arguments under the two string keys.
     */
    override fun onTaskSelected(invitationId: String, jobTitle: String) {
        findNavController().navigate(
            R.id.action_exploreFragment_to_singleTaskRoot,
            bundleOf(
                "key_single_task_id" to invitationId,
                "key_single_task_title" to jobTitle
            )
        )
    }

    /**
     * External tasks open the same in-app single-task screen as regular ones.
     */
    override fun openExternalTask(invitationId: String, jobTitle: String) = onTaskSelected(invitationId, jobTitle)

    override fun openProfile() {
        findNavController().navigate(R.id.editProfileFragment)
    }

    /**
     * The adapter is built on childFragmentManager and this fragment's lifecycle, so the pages are
     * child fragments of this screen. Its position order must match the tab titles set in
     * onInitialize.
     */
    private inner class PagerAdapter :
        FragmentStateAdapter(childFragmentManager, lifecycle) {

        /**
         * There are three pages; any other position reaching createFragment throws
         * IllegalArgumentException.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> TestInvitationsFragment.newInstance()
            1 -> SingleJobsFragment.newInstance()
            2 -> OpportunitiesFragment.newInstance()

            else -> throw IllegalArgumentException(
                "Position should be les than 3, current value is: ${position}"
            )
        }
    }

    companion object
}
