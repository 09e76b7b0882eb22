/*
 * Shows a searchable, pull-to-refresh list of bugs for one test cycle, drawn with Compose inside a
 * ComposeView. State comes from the view model's refreshing, query and bugList flows, which
 * renderScreen collects and passes down through renderBody, renderRefreshBox and buildBugList.
 * User actions flow back the other way: typing updates the search query, pulling or the host's
 * updateQuery calls refresh, and tapping a row opens BugReportActivity. The host Callbacks are
 * bound in onAttach and cleared in onDetach, so every call to them tolerates null.
 */
package zennelor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import io.test.android.data.model.BugData
import io.test.android.data.model.BugListData
import io.test.android.testcycles.BugReportActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.ui.theme.AppTheme
import app.ui.theme.IconTint
import app.ui.theme.ProgressIndicatorColor
import app.ui.theme.ScreenBackground
import app.ui.theme.SearchFieldBackground
import app.ui.common.EmptyStateView

class ZenneLorFragment : Fragment() {

    /**
     * Implemented by the parent fragment or the activity, which receives the bug count and
     * language codes each time renderScreen composes.
     */
    interface Callbacks {
        fun setBugCount(count: Int)
        fun setAvailableLanguages(languages: List<String>)
    }

    /**
     * Stores the id under the same key that testCycleId reads back, so a fragment built without
     * this factory gets an empty id.
     */
    companion object Factory {
        fun newInstance(testCycleId: String): ZenneLorFragment {
            return ZenneLorFragment().apply {
                arguments = Bundle().apply { putString("KEY_TEST_CYCLE_ID", testCycleId) }
            }
        }
    }

    /**
     * Null before onAttach, after onDetach, or when no host implements Callbacks.
     */
    private var callbacks: Callbacks? = null
    /**
     * Read from the arguments on first use, not in the view model's parameter lambda, which a
     * retained view model skips. A missing argument yields an empty id rather than null.
     */
    private val testCycleId: String by lazy { arguments?.getString("KEY_TEST_CYCLE_ID").orEmpty() }
    /**
     * Koin's delegate creates the view model on first access, passing the parameters from
     * createViewModelParams.
     */
    private val viewModel: ZenneLorViewModel by viewModel { createViewModelParams() }

    /**
     * Wraps the id as a single positional parameter.
     */
    private fun createViewModelParams(): ParametersHolder = parametersOf(testCycleId)

    /**
     * Maps a null query to an empty string, so the view model always gets a non-null value.
     */
    fun updateQuery(query: String?) = viewModel.refresh(query.orEmpty())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the activity context; if neither implements
        // Callbacks, the field stays null.
        callbacks = parentFragment as? Callbacks ?: context as? Callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than the
            // fragment's, so a recreated view starts a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { screenContent() }
        }.also {
            // Runs on each onCreateView, so a view recreated from the back stack is tracked again.
            viewModel.trackScreen("screen_known_bug_list")
        }

    override fun onDetach() {
        // Cleared before super so that later compositions find no host to call.
        callbacks = null
        super.onDetach()
    }

    @Composable
    private fun screenContent() {
        AppTheme {
            renderScreen()
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderScreen() {
        // collectAsState makes this function recompose whenever any of the three flows emits.
        val refreshing by viewModel.refreshing.collectAsState()
        val query by viewModel.query.collectAsState()
        val bugList by viewModel.bugList.collectAsState()

        // These calls run during composition, so the host is updated again on every recomposition,
        // for example after each new bugList.
        callbacks?.setBugCount(bugList.count)
        callbacks?.setAvailableLanguages(bugList.availableLanguages.map { it.code })

        Scaffold { padding ->
            renderBody(query, bugList, refreshing, padding)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderBody(query: String, bugList: BugListData, refreshing: Boolean, padding: PaddingValues) {
        // The Scaffold insets are applied before the background, and the 20dp bottom padding after
        // it, so that strip keeps the screen colour while content stops short of it.
        renderRefreshBox(
            query,
            bugList,
            refreshing,
            Modifier
                .fillMaxSize()
                .padding(padding)
                .background(ScreenBackground)
                .padding(bottom = 20.dp),
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderRefreshBox(query: String, bugList: BugListData, refreshing: Boolean, modifier: Modifier) {
        // A pull calls refreshBugs, which refreshes with an empty query; the spinner follows the
        // view model's refreshing flag.
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = { refreshBugs() },
            modifier = modifier,
            state = rememberPullToRefreshState(),
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
            ) {
                buildBugList(query, bugList)
            }
            // Drawn after the list so that it sits on top of it.
            if (refreshing) {
                // Covers the list while loading; the empty pointer handler keeps touches from reaching it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.LightGray)
                        .pointerInput(Unit) {},
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = ProgressIndicatorColor,
                    )
                }
            }
            // Declared last, so when no bugs were fetched the empty state sits above both the list
            // and the loading overlay.
            if (bugList.noBugsFetched()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    EmptyStateView(
                        header = bugList.emptyStateHeaderId,
                        message = bugList.emptyStateMessageId,
                    )
                }
            }
        }
    }

    private fun LazyListScope.buildBugList(query: String, bugList: BugListData) {
        // The search field is the first list item, so it scrolls away with the bugs.
        item {
            renderSearchField(query)
        }
        // No key is given, so items are identified by their position in bugList.bugs.
        items(bugList.bugs) { bug ->
            renderBugRow(bug)
        }
    }

    @Composable
    private fun renderBugRow(bug: BugData) {
        // The activity is started before the click is recorded in the view model.
        KnownBugItem(bug) { clickedBug ->
            val context = requireContext()
            // The intent carries this fragment's test cycle id together with the clicked bug's id.
            startActivity(BugReportActivity.createIntent(context, testCycleId, clickedBug.id))
            viewModel.markBugClicked(clickedBug.id)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderSearchField(query: String) {
        // active is fixed at false, so the bar never expands; onSearch and onActiveChange do
        // nothing, and its expanded content is empty.
        SearchBar(
            query = query,
            onQueryChange = ::onSearchChanged,
            onSearch = ::onSearchSubmit,
            active = false,
            onActiveChange = ::onBoolChanged,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
                .height(52.dp)
                .background(SearchFieldBackground, RoundedCornerShape(8.dp)),
            placeholder = { Text(text = "") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = {
                if (query.isNotBlank()) {
                    // Shown only when the query has non-whitespace text; tapping it clears the
                    // query.
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = ::clearSearch),
                        tint = IconTint,
                    )
                }
            },
        ) {
        }
    }

    private fun clearSearch() {
        // Goes through the same view model call as typing, so clearing behaves like deleting the
        // text.
        viewModel.updateSearchQuery("")
    }

    /**
     * Called on every keystroke with the whole current text.
     */
    private fun onSearchChanged(text: String) = viewModel.updateSearchQuery(text)

    private fun onSearchSubmit(text: String) = Unit

    private fun onBoolChanged(value: Boolean) = Unit

    /**
     * Passes an empty string rather than the current query, unlike updateQuery, which passes the
     * host's text.
     */
    private fun refreshBugs() = viewModel.refresh("")
}
