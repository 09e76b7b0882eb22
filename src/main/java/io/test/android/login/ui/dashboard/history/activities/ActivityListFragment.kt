/*
 * Shows a searchable, filterable list of a tester's past activities of one kind and opens a detail
 * screen for the tapped entry. The arguments supply the time filters, the page title and an
 * activity id. onInitialize wires the search bar, the horizontal filter row and the
 * swipe-to-refresh list, then asks the view model to select the preselected filter or, if there is
 * none, to refresh. Search text, filter taps, swipes and returns from detail screens all go back
 * to the view model with the same activityId. The refreshing, titleCount and activities streams
 * observed in bindViewModel drive the spinner, the host's title through Callbacks, and the list
 * with its empty state.
 */
package io.test.android.login.ui.dashboard.history.activities

import io.test.android.login.ui.dashboard.history.activities.ActivityListViewModel
import util.KeyboardUtils as FileSizeFormatter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner
import base.viewBinding
import io.test.android.R
import io.test.android.onDebouncedTextChanged
import io.test.android.api.response.TesterActivityInfoType
import io.test.android.data.model.ActivityBugData
import io.test.android.data.model.ActivityBugDisputeData
import io.test.android.data.model.ActivityBugFixConfirmationData
import io.test.android.data.model.ActivityBugReportConfirmationData
import io.test.android.data.model.ActivityBugReproductionData
import io.test.android.data.model.ActivityCustomSingleTaskData
import io.test.android.data.model.ActivitySessionReportData
import io.test.android.data.model.ActivityTestCaseData
import io.test.android.data.model.ActivityTestData
import io.test.android.data.model.ActivityUserStoryData
import io.test.android.data.model.FeatureDetailsSubData
import io.test.android.data.model.SingleJobInvitationType
import io.test.android.data.model.SingleSelectionData
import io.test.android.data.model.TestCycleCategory
import io.test.android.data.model.TesterActivityItemDataType
import io.test.android.invitations.singleTask.CustomSingleTaskActivity
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.login.ui.dashboard.history.taskactivity.TaskActivityDetailsActivity
import io.test.android.testcycles.BugReportActivity
import io.test.android.testcycles.UserStoryTestingDetailsActivity
import io.test.android.login.ui.dashboard.history.activities.ActivityTimeFilterAdapter
import io.test.android.databinding.FragmentTesterActivityListBinding
import io.test.android.databinding.SearchBarBinding
import java.util.Locale

class ActivityListFragment : PermissionBaseFragment<ActivityListViewModel>(R.layout.fragment_tester_activity_list, ActivityListViewModel::class, ViewModelOwner.SELF), ActivityTimeFilterAdapter.Listener, ActivitiesAdapter.Listener {
    interface Callbacks {
        fun onTitleChanged(title: String)
    }

    private val binding by viewBinding(FragmentTesterActivityListBinding::bind)
    private val filterAdapter = ActivityTimeFilterAdapter()
    /**
     * Stays null until onInitialize creates it, so the safe call in updateActivityList skips list
     * updates that arrive before then.
     */
    private var activitiesAdapter: ActivitiesAdapter? = null
    private var pageTitle = ""
    /**
     * Empty when the argument is missing, and then passed to every view model call as it is.
     */
    private var activityId = ""
    private var callbacks: Callbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements Callbacks gets title updates; any other host leaves this
        // null, and updateTitleWithCount then does nothing.
        callbacks = context as? Callbacks
    }

    private fun clearSearchText(binding: SearchBarBinding, view: View) {
        binding.searchEditText.text?.clear()
        FileSizeFormatter.hideKeyboard(requireActivity())
    }

    private fun onSearchTextChanged(binding: SearchBarBinding, text: String) {
        viewModel.search(activityId, text)
        binding.clearSearch.isVisible = text.isNotEmpty()
    }

    /**
     * Always returns true, so every editor action is consumed, but only the search action hides
     * the keyboard.
     */
    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            FileSizeFormatter.hideKeyboard(requireActivity())
        }
        return true
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here keeps the fragment from calling into a host it is no longer
        // attached to.
        callbacks = null
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        // When arguments are missing, the filters are empty, the title is "Activities" and the id
        // is empty.
        val filters = arguments?.getParcelableArrayList<SingleSelectionData>("key_activity_time_filters") ?: ArrayList()
        pageTitle = arguments?.getString("key_page_title") ?: "Activities"
        activityId = arguments?.getString("key_activity_id") ?: ""
        // The title is lowercased with Locale.ROOT, so "Bugs" appears as "bugs" in both the
        // empty-state header and the search hint.
        binding.emptyState.header.text = getString(R.string.header_no_activity_type_found_matching_search, pageTitle.lowercase(Locale.ROOT))
        binding.emptyState.message.setText(R.string.message_no_activity_type_found_matching_search)
        binding.emptyState.emptyStateActionBtn.isGone = true

        with(binding.searchBar) {
            searchEditText.hint = getString(R.string.hint_search_activities, pageTitle.lowercase(Locale.ROOT))
            clearSearch.setOnClickListener { view -> clearSearchText(this, view) }
            searchEditText.onDebouncedTextChanged { text -> onSearchTextChanged(this, text) }
            searchEditText.setOnEditorActionListener { view, actionId, event -> onSearchEditorAction(view, actionId, event) }
        }
        // With no filters passed, the whole content layout stays hidden.
        binding.contentLayout.isGone = filters.isEmpty()
        binding.filterList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        filterAdapter.setListener(this)
        filterAdapter.submitList(filters.toList())
        // If the third filter is selected, selectedIndex is 2 and the row scrolls there so the
        // chip is on screen; with none selected, indexOfFirst gives -1 and the row keeps its
        // start.
        val selectedIndex = filters.indexOfFirst { data -> data.selected }
        if (selectedIndex >= 0) {
            binding.filterList.layoutManager?.scrollToPosition(selectedIndex)
        }
        binding.filterList.adapter = filterAdapter

        binding.activitiesList.layoutManager = LinearLayoutManager(requireContext())
        activitiesAdapter = ActivitiesAdapter(this)
        binding.activitiesList.adapter = activitiesAdapter
        binding.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
        // A preselected filter goes to select instead of refresh, so the list starts scoped to
        // that filter.
        val selectedFilter = filters.find { data -> data.selected }
        if (selectedFilter != null) {
            viewModel.select(activityId, selectedFilter)
        } else {
            viewModel.refresh(activityId)
        }
    }

    private fun onRefreshRequested() {
        viewModel.refresh(activityId)
    }

    override fun onActivityClicked(item: TesterActivityItemDataType) {
        when (item) {
            is ActivityTestCaseData, is ActivitySessionReportData -> {
                // Both types get the same title, and only the message differs by type.
                showContentDialogFromResources(R.string.title_details_page_coming_soon, if (item is ActivityTestCaseData) R.string.message_test_case_coming_soon else R.string.message_session_reports_coming_soon)
            }
            is ActivityCustomSingleTaskData -> {
                when {
                    // A task that is not external shows an OK dialog; only external tasks open
                    // CustomSingleTaskActivity.
                    !item.external -> {
                        showContentDialogFromResources(R.string.title_details_page_is_coming, R.string.message_external_single_tasks_coming_soon, R.string.action_ok)
                    }
                    else -> {
                        startActivityForResult(CustomSingleTaskActivity.createIntent(requireContext(), item.taskId, item.title), 107)
                    }
                }
            }
            is ActivityBugData -> {
                // A bug and a bug dispute open the same screen with request code 101, but the
                // dispute passes its bugId rather than its own id.
                startActivityForResult(BugReportActivity.createIntent(requireContext(), item.testCycleId, item.id), 101)
            }
            is ActivityTestData -> {
                // testCaseTest picks the category: true gives TEST_CASE, false gives FUNCTIONAL.
                val type = if (item.testCaseTest) TestCycleCategory.TEST_CASE else TestCycleCategory.FUNCTIONAL
                startActivityForResult(TestInvitationDetailsActivity.createIntent(requireContext(), item.testInvitationId, item.testCycleId, item.testTitle, type), 102)
            }
            is ActivityBugDisputeData -> {
                startActivityForResult(BugReportActivity.createIntent(requireContext(), item.testCycleId, item.bugId), 101)
            }
            is ActivityBugReportConfirmationData -> {
                // These three branches open the same screen and differ only in invitation type and
                // request code (103, 104, 105).
                startActivityForResult(TaskActivityDetailsActivity.createIntent(requireContext(), item.id, item.title, SingleJobInvitationType.BUG_REPORT_CONFIRMATION), 103)
            }
            is ActivityBugReproductionData -> {
                startActivityForResult(TaskActivityDetailsActivity.createIntent(requireContext(), item.id, item.title, SingleJobInvitationType.BUG_REPRODUCTION_INVITATION), 104)
            }
            is ActivityBugFixConfirmationData -> {
                startActivityForResult(TaskActivityDetailsActivity.createIntent(requireContext(), item.id, item.title, SingleJobInvitationType.BUGFIX_CONFIRMATION_INVITATION), 105)
            }
            is ActivityUserStoryData -> {
                // The detail screen gets a FeatureDetailsSubData built from the cycle id and the
                // entry's title, plus the entry id.
                startActivityForResult(UserStoryTestingDetailsActivity.createIntent(requireContext(), FeatureDetailsSubData(testCycleId = item.testCycleId, feature = item.title), item.id), 106)
            }
        }.let { } // used as an expression so every item type must be handled
    }

    private fun updateRefreshing(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    private fun updateTitleWithCount(count: Int) {
        // With pageTitle "Bugs", a count of 3 sends "Bugs (3)"; a count of 0 or less sends just
        // "Bugs".
        callbacks?.onTitleChanged(if (count > 0) "$pageTitle ${"($count)"}" else pageTitle)
    }

    private fun updateActivityList(list: List<TesterActivityInfoType>) {
        // The search bar stays visible while a query is typed, even when it matches nothing, so
        // the user can still change or clear the query.
        with(binding.searchBar) { root.isVisible = list.isNotEmpty() || searchEditText.text?.isNotEmpty() ?: false }
        // The empty state shows for any empty result, both with and without a search.
        with(binding.emptyState) { root.isVisible = list.isEmpty() }
        activitiesAdapter?.submitList(list.map { data -> data.convert() })
    }

    override fun onFilterSelected(item: SingleSelectionData) {
        viewModel.select(activityId, item)
    }

    override fun bindViewModel(viewModel: ActivityListViewModel) {
        // Observing with viewLifecycleOwner stops these updates once the view is destroyed, so the
        // binding is never touched after that.
        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing -> updateRefreshing(refreshing) }
        viewModel.titleCount.observe(viewLifecycleOwner) { count -> updateTitleWithCount(count) }
        viewModel.activities.observe(viewLifecycleOwner) { list -> updateActivityList(list) }
    }

    /**
     * Refreshes whatever the request code and result, so coming back from any detail screen, even
     * a cancelled one, reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.refresh(activityId)
    }

    companion object
}
