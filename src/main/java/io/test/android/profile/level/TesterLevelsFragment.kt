/*
 * Displays a tester's current level on a pull-to-refresh Compose screen inside a Fragment and
 * reports each loaded, non-empty level to the host context. onCreateView builds a ComposeView
 * whose tree collects two ViewModel streams, the refreshing flag and the current level, as Compose
 * state, and pulling down calls viewModel.refresh. onAttach and onDetach set and clear the
 * listener reference. ViewModel error events are observed from onViewCreated, and network errors
 * open an info dialog.
 */
package io.test.android.profile.level

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import dialog.ContentInfoDialog
import io.test.android.R
import io.test.android.data.model.ContentDialogType
import io.test.android.data.model.ContentInfoData
import io.test.android.data.model.ErrorType
import io.test.android.data.model.TesterCurrentLevelData
import org.koin.androidx.viewmodel.ext.android.viewModel
import profile.level.TesterLevelDetailsView
import profile.level.TesterLevelsViewModel
import app.ui.theme.AppTheme

class TesterLevelsFragment : Fragment() {

    /**
     * Implemented by the host context; notifications reach it only when the cast in onAttach
     * succeeds.
     */
    fun interface LevelListener {
        fun onCurrentLevelChanged(currentLevel: TesterCurrentLevelData)
    }

    private val viewModel: TesterLevelsViewModel by viewModel()
    private var listener: LevelListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement LevelListener leaves the listener null, so level
        // changes are then not forwarded anywhere.
        listener = context as? LevelListener
    }

    @Composable
    @Suppress("FunctionNaming")
    private fun ContentRoot() {
        AppTheme {
            LevelsContent()
        }
    }

    @Composable
    @Suppress("FunctionNaming")
    private fun LevelsContent() {
        // Collecting as State makes every composable that reads .value recompose whenever the
        // ViewModel emits a new value.
        val isRefreshing = viewModel.isRefreshing().collectAsState()
        val currentLevel = viewModel.currentLevelState().collectAsState()

        // Forward the loaded level to the hosting activity, once per new value
        LaunchedEffect(currentLevel.value) {
            // Empty level data is not forwarded; the effect is keyed on the value, so re-emitting
            // an equal value does not notify the host a second time.
            if (currentLevel.value.isNotEmpty()) listener?.onCurrentLevelChanged(currentLevel.value)
        }

        Scaffold { innerPadding ->
            ScaffoldContent(isRefreshing, currentLevel, innerPadding)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @Suppress("FunctionNaming")
    private fun ScaffoldContent(
        isRefreshing: State<Boolean>,
        currentLevel: State<TesterCurrentLevelData>,
        innerPadding: PaddingValues
    ) {
        // The indicator follows the ViewModel's refreshing flag rather than local state, so it
        // stays visible until the ViewModel reports that refreshing has finished.
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = { onRefresh() },
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            state = rememberPullToRefreshState()
        ) {
            LevelsBody(currentLevel)
        }
    }

    @Composable
    @Suppress("FunctionNaming")
    private fun LevelsBody(currentLevel: State<TesterCurrentLevelData>) {
        TesterLevelDetailsView(currentLevel.value)
    }

    private fun onRefresh() {
        viewModel.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, rather
            // than when the view is detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                ContentRoot()
            }
        }
    }

    override fun onDetach() {
        // Cleared before super so the fragment holds no reference to a context it has left.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to viewLifecycleOwner so the observer is removed with the view and a recreated
        // view does not register a duplicate.
        viewModel.errorEvent().observe(viewLifecycleOwner, ::handleError)
    }

    /**
     * Only network errors produce UI here; every other ErrorType is ignored.
     */
    private fun handleError(errorType: ErrorType) {
        when (errorType) {
            is ErrorType.NetworkError -> showNetworkError(errorType)
            else -> Unit
        }
    }

    private fun showNetworkError(errorType: ErrorType.NetworkError) {
        val title: String
        val msg: String?

        if (errorType.message?.isNotBlank() == true) {
            title = getString(R.string.title_backend_issue)
            msg = errorType.message
        } else {
            title = getString(R.string.title_generic_network_issue)
            msg = getString(R.string.message_generic_network_issue)
        }

        val contentInfoData = ContentInfoData(
            title = title,
            description = msg,
            positiveButtonText = getString(R.string.action_ok),
            icon = ContentDialogType.WARNING
        )

        // Uses childFragmentManager so the dialog belongs to this fragment. Each network error
        // event shows a new dialog instance.
        ContentInfoDialog
            .newInstance(contentInfoData)
            .show(childFragmentManager, "ContentInfoDialog")
    }
}
