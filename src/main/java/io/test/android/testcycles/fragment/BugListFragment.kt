/*
 * Shows the paged bug list for one test cycle, with debounced search, removable filter chips,
 * swipe-to-refresh and empty states. onInitialize builds the list, search bar, load-state handling
 * and refresh, then gives the view model the cycle id, and each onStart asks it to load bugs.
 * PagingData from the view model goes into the adapter, and the adapter's load states decide
 * whether the list, the no-results view or the empty state is shown. The filter LiveData rebuilds
 * the chips, and closing a chip applies a copy of the filter without that option. A parent
 * fragment or the host activity must implement BugListFragmentListener, which receives languages,
 * total count, progress and filter visibility.
 */
package io.test.android.testcycles.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PermissionBaseFragment
import base.viewBinding
import list.BugListAdapter
import paging.LoadingStateAdapter
import session.BugListViewModel
import ui.createChip
import util.KeyboardUtils
import com.google.android.material.chip.Chip
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.data.model.BugListFilter
import io.test.android.data.model.BugReproductionAvailable
import io.test.android.data.model.BugsOrder
import io.test.android.data.model.BugsOwner
import io.test.android.data.model.FilterData
import io.test.android.data.model.LanguageData
import io.test.android.data.model.OptionData
import io.test.android.databinding.BugsFragmentBinding
import io.test.android.databinding.SearchBarBinding
import io.test.android.onDebouncedTextChanged
import io.test.android.testcycles.BugReportActivity
import kotlinx.coroutines.flow.collectLatest

class BugListFragment : PermissionBaseFragment<BugListViewModel>(R.layout.bugs_fragment, BugListViewModel::class) {

    /**
     * Hands the view model to observeViewModel, which collects pages and observes the bugs, filter
     * data and filter LiveData.
     */
    override fun bindViewModel(viewModel: BugListViewModel) = observeViewModel(viewModel)
    private val binding by viewBinding(BugsFragmentBinding::bind)

    private lateinit var bugListAdapter: BugListAdapter
    /**
     * Set in onAttach, where a listener-implementing parent fragment wins over the host context.
     */
    private var listener: BugListFragmentListener? = null
    /**
     * Second element of the pair emitted by viewModel.bugs, stored and forwarded to the listener.
     */
    private var totalCount = 0
    /**
     * Passed to FilterDialogFragment and replaced each time viewModel.filterData emits.
     */
    private var filterData = FilterData()
    /**
     * loadBugs falls back to the code of the first language marked selected when no language is
     * given.
     */
    private var languages: List<LanguageData> = emptyList()
    /**
     * Read from the arguments in onInitialize, or an empty string if the argument is missing.
     */
    private var testCycleId = ""
    // Vertical delta of the most recent scroll
    private var scrollDy = 0

    /**
     * Checks only the items already loaded into the adapter, not totalCount; reading it before
     * setupList runs throws, because bugListAdapter is lateinit.
     */
    val hasBugs: Boolean
        get() = bugListAdapter.snapshot().isNotEmpty()

    /**
     * True while at least one chip view sits in the filters container.
     */
    val hasFilterChips: Boolean
        get() = binding.filters.childCount != 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // error throws IllegalStateException, so attaching to a host without the interface fails
        // at once instead of leaving listener null.
        listener = (parentFragment as? BugListFragmentListener)
            ?: context as? BugListFragmentListener
                    ?: error(
                        "Parent Fragment: $parentFragment or Activity: $activity must implement BugListFragmentListener"
                    )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the fragment reloads with the currently selected
        // language.
        loadBugs()
    }

    override fun onInitialize(bundle: Bundle?) {
        testCycleId = arguments?.getString(KEY_TEST_CYCLE_ID) ?: ""
        setupList()
        setupSearch()
        // Runs after setupList, so the adapter exists before observeLoadStates and
        // setupAdapterLoadStates use it.
        viewModel.setTestCycleId(testCycleId)
        observeLoadStates()
        setupAdapterLoadStates()
        setupRefresh()
        viewModel.trackScreen(screenName = "screen_bug_list")
    }

    private fun observeLoadStates() {
        // The swipe spinner follows every refresh, including those started by loadBugs, not only
        // by a pull gesture.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            bugListAdapter.loadStateFlow.collect { loadState ->
                binding.swipeRefresh.isRefreshing =
                    loadState.refresh is LoadState.Loading
            }
        }
    }

    /**
     * true shows the no-results view and keeps the search bar, while false shows the empty state,
     * hides the search bar and turns progress off; the list is hidden either way.
     */
    private fun updateEmptyState(empty: Boolean) {
        with(binding) {
            if (empty) {
                noResults.root.isVisible = true
                emptyState.root.isVisible = false
            } else {
                emptyState.root.isVisible = true
                noResults.root.isVisible = false
                searchBar.root.isVisible = false
                listener?.setProgressVisible(false)
            }
            bugsRv.isVisible = false
        }
    }

    private fun observeFilters() {
        // A null filter means none is active, so chips are removed, the listener is told filters
        // are hidden and bugs reload; otherwise the chips are rebuilt.
        viewModel.filter.observe(viewLifecycleOwner) { filter ->
            filter?.let {
                showFilterChips(filter)
            } ?: run {
                clearFilterChips()
                updateFiltersVisibility()
                loadBugs()
            }
        }
    }

    private fun updateFiltersVisibility() {
        listener?.setFiltersVisible(binding.filters.childCount != 0)

    }

    private fun setupSearch() = with(binding.searchBar) {
        // Clearing the text also fires the debounced watcher, so the search is rerun with an empty
        // query.
        clearSearch.setOnClickListener { this@BugListFragment.clearSearch(this, this@BugListFragment, it) }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button appears only while the field holds text.
                clearSearch.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })

        // Each settled query goes to viewModel.search through searchBugs.
        searchEditText.onDebouncedTextChanged { query ->
            onSearchTextChanged(this@BugListFragment, query)
        }

        // Returns true for every action, so the editor action is always consumed; only the search
        // action hides the keyboard.
        searchEditText.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(this@BugListFragment, v, actionId, event)
        }
    }

    private fun clearSearch(searchBar: SearchBarBinding, fragment: BugListFragment, view: View) {
        searchBar.searchEditText.text?.clear()
        KeyboardUtils.hideKeyboard(fragment.requireActivity())
    }

    private fun onSearchTextChanged(fragment: BugListFragment, text: String) {
        fragment.searchBugs(text)
    }

    private fun onSearchEditorAction(
        fragment: BugListFragment,
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(fragment.requireActivity())
        }
        return true
    }

    private fun setupList() {
        bugListAdapter = BugListAdapter { bug ->
            onBugClicked(this, bug)
        }

        binding.bugsRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Loading rows appear above and below the bug items while pages load.
            adapter = bugListAdapter.withLoadStateHeaderAndFooter(
                header = LoadingStateAdapter(bugListAdapter),
                footer = LoadingStateAdapter(bugListAdapter)
            )
        }

        binding.bugsRv.addOnScrollListener(createScrollListener())
    }

    private fun onBugClicked(fragment: BugListFragment, bug: BugData) {
        startActivity(BugReportActivity.createIntent(requireContext(), testCycleId, bug.id))
    }

    private fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener { onRefresh(this) }
    }

    private fun onRefresh(fragment: BugListFragment) {
        fragment.loadBugs()
    }

    private fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Decided when a fling starts settling, using the last onScrolled delta: dy = 12
                // hides the search bar and chips, while dy = 0 or -5 shows them.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    binding.searchBar.root.visibility = if (scrollDy <= 0) View.VISIBLE else View.GONE
                    binding.filters.visibility = if (scrollDy > 0) View.GONE else View.VISIBLE
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollDy = dy
            }
        }
    }

    private fun removeFilterOption(filter: BugListFilter, optionKey: String): BugListFilter {
        // copy is shallow, so features and types are swapped for fresh lists first; the removals
        // below then leave the passed filter's lists unchanged.
        return filter.copy(features = filter.features.toMutableList(), types = filter.types.toMutableList()).apply {
            this.features.removeIf { it.key == optionKey }
            this.types.removeIf { it.key == optionKey }
            // Single-choice options are reset to their defaults instead of removed, so the filter
            // always holds an order, owner and availability.
            this.order = if (this.order.key == optionKey) defaultOrderOption() else this.order
            this.owner = if (this.owner.key == optionKey) defaultOwnerOption() else this.owner
            this.availableForReproduction = if (this.availableForReproduction.key == optionKey) {
                defaultAvailableOption()
            } else {
                this.availableForReproduction
            }
        }
    }

    /**
     * first holds the languages and second the total count; both are stored and forwarded to the
     * listener.
     */
    private fun onBugsPageLoaded(fragment: BugListFragment, u: Pair<List<LanguageData>, Int>) {
        fragment.languages = u.first
        fragment.listener?.onBugsLoaded(u.first)
        fragment.totalCount = u.second
        fragment.listener?.onTotalCountChanged(u.second)
    }

    private fun bindChipClose(chip: Chip, filter: BugListFilter) {
        // The chip keeps the filter it was built from, and closing it always works on that
        // snapshot.
        chip.setOnCloseIconClickListener { view -> onChipClosed(this, chip, filter, view) }
    }

    private fun onChipClosed(fragment: BugListFragment, chip: Chip, filter: BugListFilter, v: View) {
        // Chips are cleared at once, so updateFiltersVisibility below reports them hidden; they
        // return only when the filter LiveData emits again.
        fragment.clearFilterChips()
        // The chip tag is compared with option keys in its string form.
        val filterKey = chip.tag
        val updatedFilter = fragment.removeFilterOption(filter, filterKey.toString())
        // Also edits the view model's current filter in place, so it matches the copy being
        // applied.
        fragment.clearFilterSelection(filterKey.toString())
        fragment.updateFiltersVisibility()
        fragment.applyFilter(updatedFilter)
    }

    private fun onFilterDataLoaded(fragment: BugListFragment, u: FilterData) {
        fragment.filterData = u
    }

    private fun showFilterChips(filter: BugListFilter) {
        clearFilterChips()
        // The container is hidden when every option is at its default.
        binding.filters.isVisible = activeFilterOptions(filter).isNotEmpty()
        for (data in activeFilterOptions(filter)) {
            val chip = context.createChip(data.name, data.key)
            binding.filters.addView(chip)
            bindChipClose(chip, filter)
        }
        updateFiltersVisibility()
    }

    private fun applyFilter(filter: BugListFilter) {
        viewModel.applyFilter(filter = filter)
    }

    /**
     * Default choices are left out, and chips follow the order of order, owner, availability,
     * features, then types.
     */
    private fun activeFilterOptions(filter: BugListFilter?): List<OptionData> {
        val list = mutableListOf<OptionData>()
        filter?.order?.let { order ->
            if (order.key != BugsOrder.NEWEST.value) {
                list.add(order)
            }
        }
        filter?.owner?.let { owner ->
            if (owner.key != BugsOwner.ALL.value) {
                list.add(owner)
            }
        }
        filter?.availableForReproduction?.let { availability ->
            if (availability.key.toBoolean() != BugReproductionAvailable.ALL_REPORTS.value) {
                list.add(availability)
            }
        }
        filter?.features?.let { list.addAll(it) }
        filter?.types?.let { list.addAll(it) }

        return list
    }

    private fun searchBugs(name: String) {
        viewModel.search(name)
    }

    fun showFilterDialog() {
        // Shown through the parent fragment manager, and only while the fragment has an activity.
        activity?.let {
            FilterDialogFragment.newInstance(filterData).apply {
                show(this@BugListFragment.parentFragmentManager, "")
            }
        }
    }

    protected fun observeViewModel(viewModel: BugListViewModel) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // collectLatest cancels a submitData still running when newer PagingData arrives; null
            // emissions are skipped.
            viewModel.pages.collectLatest { pagingData ->
                pagingData?.let { bugListAdapter.submitData(it) }
            }
        }

        viewModel.bugs.observe(viewLifecycleOwner) { u -> onBugsPageLoaded(this@BugListFragment, u) }
        viewModel.filterData.observe(viewLifecycleOwner) { u -> onFilterDataLoaded(this@BugListFragment, u) }
        observeFilters()
    }

    /**
     * Null or blank language uses the selected language; if none is selected, null is passed to
     * the view model.
     */
    fun loadBugs(language: String? = null) {
        viewModel.loadBugs(
            testCycleId,
            if (language.isNullOrBlank()) languages.firstOrNull { it.selected }?.code else language
        )
    }

    private fun setupAdapterLoadStates() {
        bugListAdapter.addLoadStateListener { loadState -> onLoadStateChanged(
            this@BugListFragment,
            loadState
        ) }
    }

    private fun onLoadStateChanged(fragment: BugListFragment, loadState: CombinedLoadStates) {
        // Empty means the source refresh has finished, append reached its end and the adapter
        // holds no items.
        if (loadState.source.refresh is LoadState.NotLoading &&
            loadState.append.endOfPaginationReached &&
            bugListAdapter.itemCount < 1
        ) {
            // Any chip counts as a search; with no chips, only non-blank text does, so "  " leads
            // to the empty state, not no-results.
            val hasSearch =
                if (binding.filters.childCount == 0) {
                    binding.searchBar.searchEditText.text?.isNotBlank() == true
                } else {
                    true
                }

            updateEmptyState(hasSearch)
        } else if (loadState.source.refresh !is LoadState.Loading) {
            with(binding) {
                bugsRv.isVisible = true
                searchBar.root.isVisible = true
                noResults.root.isVisible = false
                emptyState.root.isVisible = false
                listener?.setProgressVisible(true)
            }
        }
    }

    private fun clearFilterChips() {
        binding.filters.removeAllViews()
    }

    /**
     * Mutates the current LiveData value in place without setting it, so observers are not
     * notified by this call; it does nothing when no filter is set.
     */
    private fun clearFilterSelection(optionKey: String) = viewModel.filter.value?.let { filter ->
        filter.features.removeIf { it.key == optionKey }
        filter.types.removeIf { it.key == optionKey }
        if (filter.owner.key == optionKey) {
            filter.owner = defaultOwnerOption()
        }
        if (filter.order.key == optionKey) {
            filter.order = defaultOrderOption()
        }
        if (filter.availableForReproduction.key == optionKey) {
            filter.availableForReproduction = defaultAvailableOption()
        }
    }

    /**
     * Default option labels come from string resources, so this needs the fragment attached to a
     * context.
     */
    private fun defaultOrderOption(): OptionData {
        return OptionData(BugsOrder.NEWEST.value, getString(R.string.newest_reports))
    }

    private fun defaultOwnerOption(): OptionData {
        return OptionData(BugsOwner.ALL.value, getString(R.string.all_bugs))
    }

    private fun defaultAvailableOption(): OptionData {
        return OptionData(BugReproductionAvailable.ALL_REPORTS.value.toString(),
        getString(R.string.label_all_reports))
    }

    /**
     * Implemented by the parent fragment or host activity and resolved in onAttach.
     */
    interface BugListFragmentListener {
        fun onBugsLoaded(bugs: List<LanguageData>)
        fun onTotalCountChanged(count: Int)
        fun setProgressVisible(visible: Boolean)
        fun setFiltersVisible(visible: Boolean)
    }

    companion object Factory {

        private const val KEY_TEST_CYCLE_ID = "KEY_TEST_CYCLE_ID"

        /**
         * The cycle id travels in the arguments bundle, which onInitialize reads back.
         */
        fun newInstance(testCycleId: String) =
            BugListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TEST_CYCLE_ID, testCycleId)
                }
            }
    }
}
