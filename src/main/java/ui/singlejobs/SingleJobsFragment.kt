/*
 * Lists available single jobs in a RecyclerView and keeps the list in step with the view model's
 * filter state. Four LiveData streams bound in bindViewModel drive the screen: loading toggles the
 * swipe spinner, jobs fill the adapter, missing-profile data picks an empty state, and filter
 * changes redraw closable chips and send a SingleJobsFilter back through setFilter. Swipe refresh,
 * resuming after an external task and returning from a confirmation activity all re-apply the
 * current filters the same way. Closing a chip removes it from the group, re-sends the filter and
 * edits the view model's filter object in place.
 */
package ui.singlejobs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import com.google.android.material.chip.Chip
import com.google.android.material.shape.ShapeAppearanceModel
import io.test.android.databinding.FragmentSingleJobsBinding
import io.test.android.R
import io.test.android.api.request.SingleJobsFilter
import io.test.android.confirmations.BugFixConfirmationDetailsActivity
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.courses.AcademyCoursesActivity
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.MissingProfileData
import io.test.android.data.model.SelectedSingleJobsFilters
import io.test.android.data.model.SingleJobInvitationType
import io.test.android.data.model.SingleJobsData
import io.test.android.data.model.SingleJobsFilterTaskTypeData
import io.test.android.login.LandingActivity
import io.test.android.login.ui.explore.ExploreFragment
import io.test.android.reproductions.BugReproductionDetailsActivity
import io.test.android.showNotice
import navigation.SingleJobsListener
import links.ExternalLinks

/** Shows the single jobs list with its filter chips and empty states. */
class SingleJobsFragment :
    PermissionBaseFragment<SingleJobsViewModel>(R.layout.fragment_single_jobs, SingleJobsViewModel::class),
    SingleJobsAdapter.Listener {
    private val binding by viewBinding(FragmentSingleJobsBinding::bind)

    /**
     * Created in onInitialize and set to null in onDestroyView, so adapter?. calls do nothing
     * while no view exists.
     */
    private var adapter: SingleJobsAdapter? = null
    /**
     * Stays null when the parent fragment does not implement SingleJobsListener. External tasks
     * are then not opened, and the profile button falls back to a web link.
     */
    private var parentListener: SingleJobsListener? = null
    /**
     * Set only after an external task is opened, so the list reloads once when the user comes
     * back.
     */
    private var refreshOnResume = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentListener = parentFragment as? SingleJobsListener
    }

    override fun onDestroyView() {
        (activity as? LandingActivity)?.also {
            it.setFiltersActive(false)
            it.setFilterIndicatorVisible(false)
        }
        // Resets the companion-level flag so hasActiveChips() reports false once this view is
        // gone.
        hasChips = false
        adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            loadFilters()
            // Cleared after the reload, so later resumes do not fetch again.
            refreshOnResume = false
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        // Wires refresh, list, retry and filter actions. loadFilters then either re-applies any
        // existing filters or asks for a fresh job list.
        setupRefresh()
        adapter = SingleJobsAdapter(this)
        binding.jobsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.jobsRecyclerView.adapter = adapter
        binding.retryButton.setOnClickListener { onRetryClick(it) }
        (activity as? LandingActivity)?.setOnFilterClickListener { onFilterAction() }
        viewModel.trackScreen("screen_explore_available_tasks")
        loadFilters()
    }

    private fun onRetryClick(view: View) {
        viewModel.retry()
    }

    private fun onFilterAction() {
        // Filters are reset before the sheet opens, so the sheet starts from the view model's
        // reset state.
        viewModel.resetFilters()
        showFilterSheet()
    }

    private fun setupRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    private fun onRefresh() {
        loadFilters()
    }

    override fun bindViewModel(viewModel: SingleJobsViewModel) {
        // Each observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed
        // and resume with a new view.
        viewModel.loadingState.observe(viewLifecycleOwner, ::onLoadingChanged)
        viewModel.jobs.observe(viewLifecycleOwner, ::onJobsLoaded)
        viewModel.missingProfile.observe(viewLifecycleOwner, ::onMissingProfile)
        viewModel.filters.observe(viewLifecycleOwner, ::onFiltersChanged)
    }

    private fun onJobsData(jobsData: SingleJobsData) = Unit

    private fun onJobsLoaded(jobsData: SingleJobsData) {
        showJobs(jobsData)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.swipeRefreshLayout.setRefreshing(isLoading)
    }

    private fun showJobs(data: SingleJobsData) {
        adapter?.setJobs(data.singleJobs)
        // Empty-state views are hidden only when there are jobs. For an empty list, the
        // missingProfile stream decides which empty view shows.
        if (data.singleJobs.isNotEmpty()) {
            binding.emptyStateContainer.isVisible = false
            binding.missingProfileLayout.root.isVisible = false
        }
        onJobsData(data)
    }

    private fun onMissingProfile(data: Pair<MissingProfileData, Boolean>) {
        // Outside an ExploreFragment parent, a default-constructed AcademyCourseData is used, and
        // that value decides whether the onboarding state appears.
        val course = (parentFragment as? ExploreFragment)?.getAcademyCourse() ?: AcademyCourseData()
        updateEmptyState(data.first, course, data.second)
    }

    private fun onFiltersChanged(filters: SelectedSingleJobsFilters?) {
        // Chip-group visibility is updated on every emission, including null. Chips are rebuilt
        // and the filter is re-sent only when a sort option is present.
        updateFilterVisibility(filters)
        if (filters?.singleJobsFilterSortByData != null) {
            renderFilters(filters)
            applyFilter(
                filters.singleJobsFilterSortByData?.key ?: "asc",
                filters.singleJobsFilterTaskTypeData.map { it.key }
            )
        }
    }

    override fun onSingleJobInvitation(invitationId: String, invitationType: SingleJobInvitationType, jobTitle: String) {
        // Each confirmation invitation type opens its own activity under its own request code, so
        // onActivityResult can tell which report was submitted.
        when (invitationType) {
            SingleJobInvitationType.BUGFIX_CONFIRMATION_INVITATION -> startActivityForResult(
                BugFixConfirmationDetailsActivity.createIntent(requireContext(), invitationId, jobTitle),
                REQUEST_CODE_BUG_FIX_CONFIRMATION
            )
            SingleJobInvitationType.BUG_REPRODUCTION_INVITATION -> startActivityForResult(
                BugReproductionDetailsActivity.createIntent(requireContext(), invitationId, jobTitle),
                REQUEST_CODE_BUG_REPRODUCTION_CONFIRMATION
            )
            SingleJobInvitationType.BUG_REPORT_CONFIRMATION -> startActivityForResult(
                BugReportConfirmationActivity.createIntent(requireContext(), invitationId, jobTitle),
                REQUEST_CODE_BUG_REPORT_CONFIRMATION
            )
            SingleJobInvitationType.EXTERNAL_SINGLE_TASK -> {
                parentListener?.openExternalTask(invitationId, jobTitle)
                // Opening an external task returns no result, so the list is reloaded from
                // onResume instead.
                refreshOnResume = true
            }
        }
        // Runs after every branch, so the invitation is marked handled as soon as its screen is
        // launched, whatever the user does there.
        viewModel.markInvitationHandled(invitationId, invitationType.invitationType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_BUG_FIX_CONFIRMATION, REQUEST_CODE_BUG_REPRODUCTION_CONFIRMATION,
            REQUEST_CODE_BUG_REPORT_CONFIRMATION -> {
                // Current filters are re-sent for all three confirmation codes, whether or not the
                // user submitted, so the list reflects any job whose state changed.
                val filters = viewModel.filters.value
                applyFilter(
                    filters?.singleJobsFilterSortByData?.key ?: "asc",
                    filters?.singleJobsFilterTaskTypeData?.map { it.key } ?: emptyList()
                )
                if (resultCode == Activity.RESULT_OK) {
                    // The success notice appears only on RESULT_OK. A cancelled activity just
                    // refreshes.
                    showSubmittedMessage(requestCode)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun loadFilters() {
        // applyFilter returns Unit, so let never yields null and the Elvis branch runs only when
        // no filters exist yet. Example: filters.value == null leads to refreshJobs(). A value
        // with sort key "desc" and types [a] leads to setFilter(SingleJobsFilter("desc", [a])).
        viewModel.filters.value?.let { filters ->
            applyFilter(
                filters.singleJobsFilterSortByData?.key ?: "asc",
                filters.singleJobsFilterTaskTypeData.map { it.key }
            )
        } ?: viewModel.refreshJobs()
    }

    private fun applyFilter(sortByValue: String, selectedTaskTypes: List<String>?) {
        // A null type list becomes empty, so the request never carries null types.
        viewModel.setFilter(SingleJobsFilter(sortByValue, selectedTaskTypes ?: emptyList()))
    }

    private fun showFilterSheet() {
        SingleJobsFilterSheet.newInstance().show(childFragmentManager, "")
    }

    // One closable chip per filter item, tagged with the item's key.
    private fun renderFilters(filters: SelectedSingleJobsFilters) {
        // Items are built before clearChips, and chips are then re-created from scratch, so
        // repeated emissions do not duplicate chips.
        val filterItems = buildFilterItems(filters)
        clearChips()
        for ((value, label) in filterItems) {
            val chip = createChip(label, value)
            bindChipClose(chip, filters)
            binding.filterChipGroup.addView(chip)
        }
        // hasChips lives in the companion object, so every instance shares it. It is cleared when
        // this view is destroyed. hasActiveChips() reads it.
        hasChips = binding.filterChipGroup.childCount != 0
    }

    // (key, name) pairs of the task types, plus the sort order unless it is "asc".
    private fun buildFilterItems(filters: SelectedSingleJobsFilters): MutableList<Pair<String?, String?>> {
        val filterItems = filters.singleJobsFilterTaskTypeData
            .map<SingleJobsFilterTaskTypeData, Pair<String?, String?>> { it.key to it.name }
            .toMutableList()
        if (filters.singleJobsFilterSortByData?.key != "asc") {
            filterItems += filters.singleJobsFilterSortByData?.key to
                    filters.singleJobsFilterSortByData?.name
        }
        return filterItems
    }

    /**
     * Reads the task types from the filters captured when the chips were rendered, not from the
     * live view model value.
     */
    private fun getTaskTypeKeys(filters: SelectedSingleJobsFilters) =
        filters.singleJobsFilterTaskTypeData.map { it.key }

    private fun collectSelectedChips(filters: SelectedSingleJobsFilters): List<String> {
        val selectedChips = mutableListOf<String>()
        // Keeps only chips whose tag is one of the captured task-type keys, so the sort chip is
        // skipped. A null tag is compared as the text "null".
        for (i in 0 until binding.filterChipGroup.childCount) {
            val chipView = binding.filterChipGroup[i]
            if (getTaskTypeKeys(filters).contains(chipView.tag.toString())) {
                selectedChips += chipView.tag.toString()
            }
        }
        return selectedChips
    }

    private fun bindChipClose(chip: Chip, filters: SelectedSingleJobsFilters) {
        // sortKey is captured at render time and compared against the closed chip's tag to tell
        // the sort chip from task-type chips.
        val sortKey = filters.singleJobsFilterSortByData?.key
        chip.setOnCloseIconClickListener {
            // The chip is removed before chips are collected, so the remaining selection no longer
            // contains it.
            removeChip(it)
            val selectedChips = collectSelectedChips(filters)
            if (chip.tag == sortKey) {
                // Closing the sort chip sends "asc" with the remaining types, then drops the sort
                // from the view model's filters.
                applyFilter("asc", selectedChips)
                clearSortFilter()
            } else {
                applyFilter(
                    viewModel.filters.value?.singleJobsFilterSortByData?.let { sortKey } ?: "asc",
                    selectedChips
                )
                removeTaskTypeFilter(chip.tag.toString())
            }
            // When the last chip is closed, the shared flag is reset and the chip group is hidden
            // as if no filters were set.
            if (binding.filterChipGroup.childCount == 0) {
                hasChips = false
                updateFilterVisibility(null)
            }
        }
    }

    private fun clearSortFilter() {
        // Mutates the current LiveData value in place. Setting a property on the held object does
        // not notify observers.
        viewModel.filters.value?.singleJobsFilterSortByData = null
    }

    private fun removeTaskTypeFilter(taskType: String) {
        // Removes every entry with that key from the live task-type list, again without emitting a
        // new value.
        viewModel.filters.value?.singleJobsFilterTaskTypeData
            ?.removeIf { it.key == taskType }
    }

    private fun clearChips() {
        binding.filterChipGroup.removeAllViews()
    }

    private fun removeChip(chip: View) {
        binding.filterChipGroup.removeView(chip)
    }

    /**
     * Chips only react through their close icon: click and check are off. The corner size of 10f
     * is in pixels. Colours are applied only while a context is available.
     */
    private fun createChip(text: String?, tag: String?): Chip = Chip(context).apply {
        this.text = text
        this.tag = tag
        isClickable = false
        isCheckable = false
        isCloseIconVisible = true
        setEnsureMinTouchTargetSize(false)
        shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(10f).build()
        context?.let {
            chipBackgroundColor = ContextCompat.getColorStateList(it, R.color.colorPrimaryBlue)
            setTextColor(ContextCompat.getColor(it, R.color.White))
        }
    }

    private fun updateFilterVisibility(filters: SelectedSingleJobsFilters?) {
        // Null filters, or filters still in their default state, count as inactive. This hides the
        // chip group and clears the activity's active flag.
        val hasActiveFilters = filters != null && !filters.defaultState
        binding.filterChipGroup.isVisible = hasActiveFilters
        (activity as? LandingActivity)?.setFiltersActive(hasActiveFilters)
    }

    private fun showSubmittedMessage(requestCode: Int) {
        // Maps each confirmation request code to its success message. The 0 fallback means no
        // notice is shown.
        val messageResId = when (requestCode) {
            REQUEST_CODE_BUG_FIX_CONFIRMATION -> R.string.message_bug_fix_confirmation_report_submitted
            REQUEST_CODE_BUG_REPRODUCTION_CONFIRMATION -> R.string.message_bug_reproduction_report_submitted
            REQUEST_CODE_BUG_REPORT_CONFIRMATION -> R.string.message_bug_report_confirmation_execution_submitted
            else -> 0
        }
        // The notice uses a green background and a duration of 5000, as passed to showNotice.
        if (messageResId != 0) {
            binding.notificationContainer.showNotice(messageResId, bgColor = R.color.Green, duration = 5000)
        }
    }

    private fun updateEmptyState(data: MissingProfileData, course: AcademyCourseData, hasActiveFilters: Boolean) {
        // The first matching case wins: active filters, then a non-empty onboarding course, then
        // missing profile data, then the default. Example: filters active and course non-empty
        // shows the no-results state.
        when {
            hasActiveFilters -> showNoFilterResults()
            course.isNotEmpty -> showOnboardingEmptyState(course)
            data.hasMissingData -> showMissingProfileState(data)
            else -> showDefaultEmptyState()
        }
        // Runs after every branch, so the filter button and active flag are updated whichever
        // empty state is chosen.
        updateActivityChrome(hasActiveFilters)
    }

    private fun showNoFilterResults() {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_empty_state_sleeping_xl)
        // The illustration is set as the top compound drawable of the title, so it sits above the
        // title text.
        binding.emptyStateTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        binding.emptyStateTitle.setText(R.string.header_no_tasks_found_for_filter)
        binding.emptyStateMessage.setText(R.string.message_no_tasks_found_for_filter)
        binding.emptyStateActionBtn.isVisible = false
        binding.emptyStateContainer.isVisible = true
        binding.missingProfileLayout.root.isVisible = false
    }

    private fun showOnboardingEmptyState(course: AcademyCourseData) {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_empty_state_sleeping_xl)
        binding.emptyStateTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        binding.emptyStateTitle.setText(R.string.no_available_task_title)
        binding.emptyStateMessage.setText(R.string.message_no_tasks_found_campaign_onboarding_state)
        // Each empty state sets the button text and click handler again, because the same button
        // is shared by the onboarding and default states.
        binding.emptyStateActionBtn.isVisible = true
        binding.emptyStateActionBtn.setText(R.string.action_start_onboarding_course)
        binding.emptyStateActionBtn.setOnClickListener { onStartOnboardingClick(course, it) }
        binding.emptyStateContainer.isVisible = true
        binding.missingProfileLayout.root.isVisible = false
    }

    private fun onStartOnboardingClick(course: AcademyCourseData, view: View) {
        val context = requireContext()
        startActivity(AcademyCoursesActivity.createIntent(context, course))
    }

    private fun showDefaultEmptyState() {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_empty_state_sleeping_xl)
        binding.emptyStateTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        binding.emptyStateTitle.setText(R.string.no_available_task_title)
        binding.emptyStateMessage.setText(R.string.message_no_tasks_found_default_state)
        binding.emptyStateActionBtn.isVisible = true
        binding.emptyStateActionBtn.setText(R.string.action_learn_more)
        binding.emptyStateActionBtn.setOnClickListener { onLearnMoreClick(it) }
        binding.emptyStateContainer.isVisible = true
        binding.missingProfileLayout.root.isVisible = false
    }

    private fun onLearnMoreClick(view: View) {
        val context = requireContext()
        ExternalLinks.open(context, "https://portal.example/")
    }

    private fun showMissingProfileState(data: MissingProfileData) {
        val deviceInfoCompleted = data.deviceInfoCompleted
        val languageInfoCompleted = data.languageInfoCompleted

        // Both action buttons get their click handlers before visibility is decided, and the
        // layout replaces the generic empty-state container.
        binding.missingProfileLayout.titleText.setText(R.string.label_unlock_testing)
        binding.missingProfileLayout.addDevices.setOnClickListener(::onDevicesClick)
        binding.missingProfileLayout.addLanguages.setOnClickListener(::onProfileClick)

        binding.missingProfileLayout.root.isVisible = true
        binding.emptyStateContainer.isVisible = false
        // Both buttons start hidden, so only those matching the missing data appear below.
        binding.missingProfileLayout.addLanguages.isVisible = false
        binding.missingProfileLayout.addDevices.isVisible = false

        when {
            // Checked in order: both missing, then language only, then devices only. If both are
            // complete, the whole missing-profile layout is hidden again and no empty view stays
            // visible.
            !deviceInfoCompleted && !languageInfoCompleted -> {
                setDescription(R.string.description_empty_devices_language_state)
                binding.missingProfileLayout.addLanguages.isVisible = true
                binding.missingProfileLayout.addDevices.isVisible = true
            }
            !languageInfoCompleted -> {
                setDescription(R.string.description_empty_language_state)
                binding.missingProfileLayout.addLanguages.isVisible = true
            }
            !deviceInfoCompleted -> {
                setDescription(R.string.description_empty_devices_state)
                binding.missingProfileLayout.addDevices.isVisible = true
            }
            else -> binding.missingProfileLayout.root.isVisible = false
        }
    }

    private fun onDevicesClick(view: View) {
        val context = requireContext()
        startActivity(io.test.android.deviceregistration.RegisterDeviceActivity.createIntent(context))
    }

    private fun onProfileClick(view: View) {
        // Copied to a local so the null check and the call use the same reference.
        val listener = parentListener
        if (listener != null) {
            listener.openProfile()
        } else {
            ExternalLinks.open(view.context, "https://portal.example/account/profile")
        }
    }

    private fun setDescription(stringId: Int) {
        binding.missingProfileLayout.descriptionText.setText(stringId)
    }

    private fun updateActivityChrome(hasActiveFilters: Boolean) {
        // The host activity's filter button state is updated only while no chips are shown. With
        // active filters, the filter button is hidden and the activity's active flag is set.
        if (binding.filterChipGroup.childCount == 0) {
            (activity as? LandingActivity)?.also { landing ->
                landing.setFilterButtonVisible(hasActiveFilters.not())
                landing.setFiltersActive(hasActiveFilters)
            }
        }
    }

    companion object {
        private var hasChips = false
        /**
         * Distinct request codes let onActivityResult route results to these three flows and pass
         * any other code to the superclass.
         */
        private const val REQUEST_CODE_BUG_FIX_CONFIRMATION = 101
        private const val REQUEST_CODE_BUG_REPRODUCTION_CONFIRMATION = 102
        private const val REQUEST_CODE_BUG_REPORT_CONFIRMATION = 103

        fun newInstance() = SingleJobsFragment()
        fun hasActiveChips() = hasChips
    }
}
