/*
 * Shows the bugs for one feature and test cycle as a selectable list that the user can filter by
 * typing, and hands the chosen bug back to the hosting UserStoryTestingDetailsActivity. The
 * initial load and every search call viewModel.searchBugs with the ids from the arguments. The
 * resulting bugs LiveData drives onBugsLoaded, which switches between the list and the empty state
 * and keeps the selection by bugId. The link button is visible only while a bug is selected.
 */
package app.ui.testing

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.PermissionBaseFragment
import app.dialogs.ViewModelOwner as ViewModelMode
import base.viewBinding
import app.test.session.LinkBugsViewModel
import app.ui.bugs.SelectableBugAdapter
import util.KeyboardUtils as FileSizeFormatter
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.data.model.SelectableBugData
import io.test.android.databinding.LinkBugsFragmentBinding
import io.test.android.onTextChanged
import io.test.android.testcycles.UserStoryTestingDetailsActivity

class LinkBugsFragment :
        PermissionBaseFragment<LinkBugsViewModel>(
                layoutId = R.layout.link_bugs_fragment,
                viewModelClass = LinkBugsViewModel::class,
                viewModelMode = ViewModelMode.SELF
        ) {

    private val binding by viewBinding(LinkBugsFragmentBinding::bind)
    private val bugAdapter = SelectableBugAdapter()

    /**
     * Read from the arguments on each access, falling back to an empty string when the arguments
     * or the key are missing.
     */
    private val featureId: String
        get() = arguments?.getString(KEY_FEATURE_ID).orEmpty()

    private val testCycleId: String
        get() = arguments?.getString(KEY_TEST_CYCLE_ID).orEmpty()

    /**
     * Listeners and the adapter are set up before loadBugs runs. The host is notified only when it
     * is a UserStoryTestingDetailsActivity.
     */
    override fun onInitialize(savedInstanceState: Bundle?) {
        setupRecyclerView()
        setupSearch()
        setupNoBugsButton()
        observeBugs()
        setupLinkButton()

        (activity as? UserStoryTestingDetailsActivity)?.onScreenReady()

        // Initial fetch
        loadBugs()
    }

    private fun setupRecyclerView() {
        binding.bugsRc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.bugsRc.adapter = bugAdapter
    }

    private fun setupLinkButton() {
        binding.linkBugButton.setOnClickListener {
            // Nothing happens when no bug is selected. Otherwise the activity receives the bug's
            // data and a back press closes this screen.
            bugAdapter.getSelectedBug()?.let { selected ->
                (activity as? UserStoryTestingDetailsActivity)?.setLinkedBug(
                        selected.bugData
                )
                activity?.onBackPressed()
            }
        }
    }

    private fun setupSearch() {
        // Each text change starts a new search with the current text as the query. The clear
        // button shows only while the text is non-empty.
        binding.searchLayout.searchEditText.onTextChanged(
                onTextChange = { text ->
                    binding.searchLayout.clearSearch.visibility =
                            if (text.isNotEmpty()) View.VISIBLE else View.GONE

                    viewModel.searchBugs(
                            featureIds = listOf(featureId),
                            testCycleId = testCycleId,
                            query = text
                    )
                }
        )

        binding.searchLayout.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                FileSizeFormatter.hideKeyboard(requireActivity())
            }
            // Returns true for every action id, so each editor action counts as handled, while the
            // keyboard is hidden only for the search action.
            true
        }

        binding.searchLayout.clearSearch.setOnClickListener {
            binding.searchLayout.searchEditText.text?.clear()
        }
    }

    private fun setupNoBugsButton() {
        binding.noBugsButton.setOnClickListener {
            (activity as? UserStoryTestingDetailsActivity)?.openNewBugForm()
        }
    }

    private fun observeBugs() {
        // Any selection shows the link button. Only onBugsLoaded hides it again.
        bugAdapter.setOnBugSelected { bug ->
            binding.linkBugButton.visibility = View.VISIBLE
        }
    }

    override fun bindViewModel(viewModel: LinkBugsViewModel) {
        viewModel.bugs.observe(viewLifecycleOwner) { bugs ->
            onBugsLoaded(bugs)
        }
    }

    private fun onBugsLoaded(bugs: List<BugData>?) {
        // A null list and an empty list both lead to the empty state, which clears the adapter and
        // hides the list and the link button.
        if (!bugs.isNullOrEmpty()) {
            val items = bugs.map { SelectableBugData(it) }

            binding.bugsRc.visibility = View.VISIBLE
            binding.noBugsGroup.visibility = View.GONE
            binding.submitNewBugTextGroup.visibility = View.VISIBLE

            // Preserve selection by bugId
            val previousSelected = bugAdapter.getSelectedBug()
            val stillSelected = items.find { it.bugId == previousSelected?.bugId }
            stillSelected?.selected = true

            bugAdapter.submitList(items)
            binding.linkBugButton.visibility =
                    if (stillSelected != null) View.VISIBLE else View.GONE
        } else {
            bugAdapter.submitList(emptyList())
            binding.linkBugButton.visibility = View.GONE
            binding.bugsRc.visibility = View.GONE
            binding.noBugsGroup.visibility = View.VISIBLE
            binding.submitNewBugTextGroup.visibility = View.GONE
        }
    }

    fun loadBugs() {
        viewModel.searchBugs(
                featureIds = listOf(featureId),
                testCycleId = testCycleId
        )
    }

    companion object {
        private const val KEY_FEATURE_ID = "key_feature_id"
        private const val KEY_TEST_CYCLE_ID = "key_test_cycle_id"

        /**
         * The ids are stored as arguments so they outlive fragment re-creation and are read back
         * through featureId and testCycleId.
         */
        fun newInstance(featureId: String, testCycleId: String): LinkBugsFragment =
                LinkBugsFragment().apply {
                    arguments = Bundle().apply {
                        putString(KEY_FEATURE_ID, featureId)
                        putString(KEY_TEST_CYCLE_ID, testCycleId)
                    }
                }
    }
}
