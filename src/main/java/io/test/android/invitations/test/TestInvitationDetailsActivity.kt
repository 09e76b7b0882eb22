/*
 * Hosts the invitation details navigation graph. It picks the test-case graph or the exploratory
 * graph from the category extra and passes all intent extras to it as start arguments.
 * createIntent writes the extras. The start destination extra is read on create and on every new
 * intent, and is stored in the view model. The bug and known-bug buttons navigate inside the graph
 * with the cycle id. The filter button shows only on the bug list and calls that fragment
 * directly. Of the fragment callbacks, only the invitation title and copy requests do anything.
 */
package io.test.android.invitations.test

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import base.BaseActivity
import io.test.android.databinding.ActivityTestInvitationDetailsBinding
import io.test.android.R
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.LanguageData
import io.test.android.data.model.TesterInvitationData
import io.test.android.testcycles.fragment.BugListFragment
import zennelor.ZenneLorFragment
import io.test.android.testcycles.fragment.InvitationDetailsFragment
import io.test.android.invitations.test.TestInvitationDestination.ChatDestination
import io.test.android.invitations.test.TestInvitationDestination.NoDestination

class TestInvitationDetailsActivity : BaseActivity<TestInvitationViewModel>(TestInvitationViewModel::class),
    OnDestinationChangedListener, InvitationDetailsFragment.InvitationDetailsListener,
    BugListFragment.BugListFragmentListener, ZenneLorFragment.Callbacks {

    companion object Launcher {
        fun createIntent(
            context: Context,
            testInvitationId: String,
            testCycleId: String,
            testTitle: String,
            testCategory: TestCycleCategory,
            startDestination: TestInvitationDestination = TestInvitationDestination.NoDestination
        ): Intent = Intent(context, TestInvitationDetailsActivity::class.java).apply {
            // These keys must match the ones read back in onCreateContent and readStartDestination.
            putExtra("key_test_invitation_id", testInvitationId)
            putExtra("key_test_cycle_id", testCycleId)
            putExtra("key_test_title", testTitle)
            // The category is read back with getSerializableExtra and the start destination with
            // getParcelableExtra, so their types must stay Serializable and Parcelable.
            putExtra("key_test_category", testCategory)
            putExtra("key_start_destination", startDestination)
        }
    }

    /**
     * Inflated on first access without synchronization, so it must only be touched from the main
     * thread.
     */
    override val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTestInvitationDetailsBinding.inflate(layoutInflater)
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // If the category extra is missing it falls back to NONE, which selects the exploratory
        // graph.
        val category = intent.getSerializableExtra("key_test_category") ?: TestCycleCategory.NONE

        // This cast throws if the container does not hold a NavHostFragment.
        val navHost = supportFragmentManager.findFragmentById(R.id.testInvitationDetailsNavHost) as NavHostFragment
        navHost.navController.apply {
            // The listener is registered before setGraph, so the start destination also goes
            // through onDestinationChanged and sets the filter button's visibility.
            addOnDestinationChangedListener(this@TestInvitationDetailsActivity)
            setGraph(
                navInflater.inflate(
                    if (category == TestCycleCategory.TEST_CASE) {
                        R.navigation.test_case_details_navigation
                    } else {
                        R.navigation.exploratory_test_details_navigation
                    }
                ).apply {
                    // A running test case execution (the active-task card's) opens at its steps.
                    if (intent.hasExtra("key_test_case_execution_id")) setStartDestination(R.id.testCaseExecutionRootFragment)
                },
                intent.extras
            )
        }

        // This only records a ChatDestination in the view model. Nothing is published here.
        readStartDestination(intent)
        // The cycle's bugs and known bugs (the counters' bugs and zenne_lor), over the invitation.
        binding.bugsButton.setOnClickListener { openTestField(navHost.navController, R.id.bugListFragment) }
        binding.knownBugsButton.setOnClickListener { openTestField(navHost.navController, R.id.zenneLorFragment) }
        // The safe cast makes a tap do nothing unless the bug list is the primary navigation
        // fragment.
        binding.bugFilterButton.setOnClickListener {
            (navHost.childFragmentManager.primaryNavigationFragment as? BugListFragment)?.showFilterDialog()
        }
    }

    /**
     * The cycle id is passed under the argument name KEY_TEST_CYCLE_ID and is null if the extra is
     * absent. Each tap navigates again.
     */
    private fun openTestField(navController: NavController, destination: Int) =
        navController.navigate(destination, bundleOf("KEY_TEST_CYCLE_ID" to intent.getStringExtra("key_test_cycle_id")))

    /**
     * The bug list and known-bug callbacks are deliberately ignored here.
     */
    override fun onBugsLoaded(bugs: List<LanguageData>) = Unit

    override fun onTotalCountChanged(count: Int) = Unit

    override fun setProgressVisible(visible: Boolean) = Unit

    override fun setFiltersVisible(visible: Boolean) = Unit

    override fun setBugCount(count: Int) = Unit

    override fun setAvailableLanguages(languages: List<String>) = Unit

    /**
     * The graph is not rebuilt. Only the start destination is read from the new intent. setIntent
     * makes later reads of intent, such as the cycle id in openTestField, use the new extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readStartDestination(intent)
        setIntent(intent)
    }

    override fun observeViewModel(viewModel: TestInvitationViewModel) {
    }

    fun provideBinding() = binding

    /** The bug list's filter button shows while the list does. */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        binding.bugFilterButton.isVisible = destination.id == R.id.bugListFragment
    }

    override fun onInvitationLoaded(invitation: TesterInvitationData) {
        // The activity title becomes the invitation's test id with title once the details fragment
        // has loaded it.
        title = invitation.testIdWithTitle
    }

    override fun onCopyRequested(data: String, messageRes: Int) {
        // If no ClipboardManager is returned, the copy is skipped but the toast still shows.
        getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(null, data))
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Accept, session stop and bind events need no action in this activity.
     */
    override fun onInvitationAccepted() = Unit

    override fun onSessionStopped() = Unit

    override fun onDetailsBound(invitation: TesterInvitationData) = Unit

    private fun readStartDestination(intent: Intent) {
        // An absent extra becomes NoDestination, so the when below always has a value.
        val startDestination = intent.getParcelableExtra<TestInvitationDestination>("key_start_destination")
            ?: NoDestination
        when (startDestination) {
            is NoDestination -> Unit
            is ChatDestination -> {
                // The destination is only stored. Observers see it after publishDestination is
                // called.
                viewModel.setDestination(startDestination)
            }
        }
    }
}
