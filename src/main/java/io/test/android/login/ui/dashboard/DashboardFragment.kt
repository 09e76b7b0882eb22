/*
 * Hosts a dashboard with two non-swipeable tabs, current activity and history, whose pages come
 * from an inner pager adapter and whose titles come from a tab mediator. Two buttons open the test
 * list activity for running or locked tests, and an OK result from it asks the host activity to
 * show explore's test invitations. As the dashboard navigator, it also moves to a single task or
 * to adding a language through the navigation controller.
 */
package io.test.android.login.ui.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.dialogs.BaseViewModel
import app.dialogs.PermissionBaseFragment
import app.ui.testing.TestListActivity
import app.ui.testing.TestListFragment.TestListType
import base.viewBinding
import dashboard.DashboardNavigator
import dashboard.DashboardViewModel
import history.ActivityHistoryFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.test.android.R
import io.test.android.data.model.DestinationType
import io.test.android.login.ui.explore.ExploreFragment
import io.test.android.login.ui.dashboard.current.CurrentActivityFragment
import io.test.android.databinding.FragmentDashboardBinding

class DashboardFragment : PermissionBaseFragment<DashboardViewModel>(
    R.layout.fragment_dashboard,
    DashboardViewModel::class
), DashboardNavigator {

    private val binding by viewBinding(FragmentDashboardBinding::bind)

    override fun bindViewModel(viewModel: DashboardViewModel) = onViewModelBound(viewModel)

    /**
     * Both values go into the argument bundle under the ARG keys, so the destination must read
     * those same keys.
     */
    override fun navigateToSingleTask(taskId: String, taskTitle: String) {
        findNavController().navigate(
            R.id.action_dashboardFragment_to_singleTaskRoot,
            bundleOf(
                ARG_TASK_ID to taskId,
                ARG_TASK_TITLE to taskTitle
            )
        )
    }

    override fun navigateToAddLanguage() {
        findNavController().navigate(R.id.action_dashboardFragment_to_addLanguageFragment)
    }

    override fun onInitialize(savedInstanceState: Bundle?) = with(binding) {
        //подготовка ViewPager
        viewPager.apply {
            isUserInputEnabled = false // не свайпабельный
            adapter = DashboardPagerAdapter()
        }

        // The mediator asks for a title for each page position, and a position outside the two
        // handled cases would keep an empty tab label.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                TAB_POSITION_CURRENT_ACTIVITY -> tab.text = getString(R.string.tab_title_current_activity)
                TAB_POSITION_HISTORY -> tab.text = getString(R.string.tab_title_activity_history)
            }
        }.attach() //Важно: attach() связывает .tabLayout и .viewPager — без него вкладки не появятся!

        setupTabListener()
        // Both buttons go through openTests and differ only in the list type, and the result of
        // either comes back through onActivityResult.
        runningTestsButton.setOnClickListener { openTests(TestListType.ACTIVE) }
        lockedTestsButton.setOnClickListener { openTests(TestListType.LOCKED) }

        viewModel.trackScreen("screen_dashboard") //Тег для дашборда в аналитике приложения
    }

    /**
     * The tester's running or locked tests; "Find tests" on an empty list comes back OK and opens
     * explore's test invitations.
     */
    private fun openTests(type: TestListType) =
        startActivityForResult(TestListActivity.createIntent(requireContext(), type), REQUEST_TESTS)

    /**
     * Only an OK result for REQUEST_TESTS acts, so a cancelled return or any other request code
     * does nothing. The host activity must implement ExploreFragment.Listener, otherwise the safe
     * cast gives null and the result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TESTS && resultCode == Activity.RESULT_OK) {
            (activity as? ExploreFragment.Listener)?.onDestinationSelected(DestinationType.EXPLORE_TEST_INVITATIONS)
        }
    }

    private fun setupTabListener() = with(binding) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                val tabTitle = tab?.text?.trim()

                when (tabTitle) {
                    getString(R.string.tab_title_current_activity).trim() -> {
                    }

                    getString(R.string.tab_title_activity_history).trim() -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Built on childFragmentManager and this fragment's lifecycle, so the tab pages are child
     * fragments of the dashboard rather than of the activity.
     */
    private inner class DashboardPagerAdapter : FragmentStateAdapter(childFragmentManager, lifecycle) {
        /**
         * Must match the positions createFragment handles. For example, raising it to 3 without a
         * new branch makes position 2 hit the throwing else.
         */
        override fun getItemCount(): Int = MAX_ITEMS

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                TAB_POSITION_CURRENT_ACTIVITY -> CurrentActivityFragment.newInstance()
                TAB_POSITION_HISTORY -> ActivityHistoryFragment.newInstance()
                else -> throw IllegalArgumentException("Position should be less than $MAX_ITEMS, current value is: $position")
            }
        }
    }

    protected fun onViewModelBound(viewModel: DashboardViewModel) {
    }

    companion object {
        /**
         * The position constants are shared by the mediator and the adapter and must stay within 0
         * until MAX_ITEMS.
         */
        private const val MAX_ITEMS = 2
        private const val TAB_POSITION_CURRENT_ACTIVITY = 0
        private const val TAB_POSITION_HISTORY = 1
        /**
         * Request code passed by openTests and checked in onActivityResult to recognise the test
         * list's return.
         */
        private const val REQUEST_TESTS = 120
        /**
         * Argument keys used to build the bundle in navigateToSingleTask.
         */
        private const val ARG_TASK_ID = "key_single_task_id"
        private const val ARG_TASK_TITLE = "key_single_task_title"
    }
}
