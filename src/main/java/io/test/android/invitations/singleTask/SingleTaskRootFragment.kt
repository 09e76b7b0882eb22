/*
 * Shows one task on a Compose screen inside a Fragment, reading the task id and an optional title
 * from the arguments and passing the id to a Koin-built view model. The composables read the view
 * model's state and task-state flows, then show the task content, a loading message or a redirect
 * to web sign-in. User actions from the task view, the bottom action rows and the pull-to-refresh
 * gesture all go back into the view model. Two effects collect one-off events: links to open and
 * the end of a countdown. The task reloads on every resume, and the countdown is cancelled on
 * stop.
 */
package io.test.android.invitations.singleTask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import io.test.android.R
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import links.ExternalLinks
import app.dialogs.SessionActionDialog
import app.singletask.ui.SingleTaskAction
import app.singletask.ui.SingleTaskInfoBottomSheetDialog
import app.singletask.ui.RootFragmentComposables
import app.singletask.ui.SingleTaskView
import app.singletask.ui.InvitationAcceptanceRow
import app.singletask.ui.TaskStartingRow
import toolbar.ToolbarCenteredTitleWithBackAndInfo
import app.ui.content.plainContent
import app.ui.theme.backgroundColor

class SingleTaskRootFragment : Fragment() {

    companion object {
        /**
         * Copies the intent's extras as the arguments, so the id and title keys read later must be
         * in those extras; if the extras are null, both reads fall back to empty strings.
         */
        fun newInstance(intent: Intent): SingleTaskRootFragment = SingleTaskRootFragment().apply {
            arguments = intent.extras
        }
    }

    /**
     * Set only as a side effect of provideTaskIdParams, so it stays empty until the view model is
     * first created.
     */
    private var singleTaskId: String = ""
    /**
     * Created lazily on first access, when the lambda reads the arguments; it must not be touched
     * before the arguments are set.
     */
    private val viewModel: CustomSingleTaskViewModel by viewModel {
        provideTaskIdParams()
    }

    @Composable
    private fun SingleTaskRootContent(
        title: String
    ) {
        val context = LocalContext.current
        // Lifecycle-aware collection, so the flows are not collected while the fragment is below
        // the started state.
        val uiStateFlow = viewModel.state.collectAsStateWithLifecycle()
        val taskState = viewModel.taskState.collectAsStateWithLifecycle()
        // rememberSaveable keeps the open info sheet and the expired dialog across configuration
        // changes.
        val sheetVisible = rememberSaveable { mutableStateOf(false) }
        val sessionExpired = rememberSaveable { mutableStateOf(false) }
        // Keyed on Unit, so each collector starts once when the content enters composition and is
        // not restarted on recomposition.
        LaunchedEffect(Unit) {
            viewModel.url.collectLatest { url ->
                ExternalLinks.openLink(context, url)
            }
        }
        LaunchedEffect(Unit) {
            // A true value raises the session-expired dialog and leaves the user on the page;
            // false leaves the screen at once.
            viewModel.countdownEnded.collectLatest { isOver ->
                if (isOver) {
                    sessionExpired.value = true
                } else {
                    finishHostOrPop()
                }
            }
        }

        Scaffold(topBar = {
            SingleTaskHeader(
                title = title,
                sheetVisible = sheetVisible,
                fragment = this,
                uiState = uiStateFlow
            )
        }) { paddingValues ->
            SingleTaskScaffold(
                fragment = this,
                context = context,
                sheetVisible = sheetVisible,
                taskState = taskState,
                uiState = uiStateFlow,
                sessionExpired = sessionExpired,
                paddingValues = paddingValues
            )
        }
    }

    @Composable
    private fun SingleTaskHeader(
        title: String,
        sheetVisible: MutableState<Boolean>,
        fragment: SingleTaskRootFragment,
        uiState: State<SingleTaskUiState>
    ) {
        // Falls back to the task's own title when none was passed in
        val titleString = title.ifBlank {
            // Only the Content state carries task data, so while loading or redirecting with no
            // passed title the toolbar title is empty.
            val currentState = uiState.value
            if (currentState is SingleTaskUiState.Content) {
                currentState.data.title.orEmpty()
            } else ""
        }

        ToolbarCenteredTitleWithBackAndInfo(
            titleText = titleString,
            onInfoAction = { sheetVisible.value = true },
            onBackAction = {
                fragment.finishHostOrPop()
            }
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SingleTaskScaffold(
        fragment: SingleTaskRootFragment,
        context: Context,
        sheetVisible: MutableState<Boolean>,
        taskState: State<TaskState>,
        uiState: State<SingleTaskUiState>,
        sessionExpired: MutableState<Boolean>,
        paddingValues: PaddingValues
    ) {
        val modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(backgroundColor())

        // The spinner follows isSubmitting() rather than the reload itself; pulling calls
        // reloadTask through refreshFromPullToRefresh.
        PullToRefreshBox(
            isRefreshing = fragment.viewModel.isSubmitting(),
            onRefresh = { fragment.refreshFromPullToRefresh() },
            modifier = modifier,
            state = rememberPullToRefreshState()
        ) {
            PullToRefreshContent(
                context = context,
                sheetVisible = sheetVisible,
                taskState = taskState,
                uiState = uiState,
                sessionExpired = sessionExpired
            )
        }
    }

    /**
     * The content shown inside the pull-to-refresh container.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun BoxScope.PullToRefreshContent(
        context: Context,
        sheetVisible: MutableState<Boolean>,
        taskState: State<TaskState>,
        uiState: State<SingleTaskUiState>,
        sessionExpired: MutableState<Boolean>
    ) {
        // Only the Content branch draws the action rows, info sheet and expired dialog; the other
        // branches show a message or trigger a redirect.
        when (val state = uiState.value) {
            is SingleTaskUiState.Content -> {
                val data = state.data

                SingleTaskView(
                    modifier = Modifier.fillMaxSize(),
                    singleTask = data,
                    activeTaskViewState = taskState.value,
                    onTaskAction = { handleAction(it) },
                    onExecuteExternalTaskAction = { viewModel.openWebSSO() },
                    onExecutionCommentUpdate = { submitCode(it) },
                    onUnableToExecuteAction = { viewModel.submitComment() },
                    onReturnToOtherActiveTask = { launchIntentOrBrowser(context, it) }
                )

                // Aligned through BoxScope, so whichever action row is shown sits pinned at the
                // bottom over the task view.
                val rowModifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)

                // An invitation takes precedence: an invited task shows accept and reject even if
                // it could also be started, and reject sends REJECT from either row.
                if (data.isInvited) {
                    InvitationAcceptanceRow(
                        modifier = rowModifier,
                        isEnabled = data.canRespond,
                        onInvitationAccept = { handleAction(SingleTaskAction.ACCEPT) },
                        onInvitationReject = { handleAction(SingleTaskAction.REJECT) }
                    )
                } else if (data.canStart() || data.isReservationConfirmed()) {
                    TaskStartingRow(
                        modifier = rowModifier,
                        isEnabled = data.hasNoActiveTask,
                        onTaskStart = { handleAction(SingleTaskAction.START) },
                        onTaskReject = { handleAction(SingleTaskAction.REJECT) }
                    )
                }

                // Popups & Dialogs
                if (sheetVisible.value) {
                    // skipPartiallyExpanded makes the info sheet open fully instead of stopping at
                    // a half-height state.
                    ModalBottomSheet(
                        onDismissRequest = { sheetVisible.value = false },
                        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                        tonalElevation = 8.dp,
                        dragHandle = RootFragmentComposables.plainLambda
                    ) {
                        SingleTaskInfoBottomSheetDialog(data.info)
                    }
                }

                // Shown only in the Content state; sessionExpired stays true if the state changes,
                // so the dialog returns when content comes back.
                if (sessionExpired.value) {
                    SessionActionDialog(
                        titleResId = R.string.title_single_task_session_expired,
                        contentResId = R.string.message_session_expired_please_start_again,
                        actionResId = R.string.action_leave_page,
                        errorDrawableId = R.drawable.ic_dialog_warning,
                        onAction = { onSessionExpired() }
                    )
                }
            }
            is SingleTaskUiState.Loading -> {
                // The vertical scroll gives the pull-to-refresh gesture scrollable content to act
                // on while the loading message is centred.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    plainContent(message = state.message)
                }
            }
            is SingleTaskUiState.Redirect -> {
                // Keyed on the state, so openWebSSO runs once for each distinct Redirect value
                // rather than on every recomposition.
                LaunchedEffect(state) {
                    viewModel.openWebSSO()
                }
            }
        }
    }

    private fun handleAction(action: SingleTaskAction) {
        viewModel.performAction(action)
    }

    // Direct triggers for PullToRefresh
    private fun refreshFromPullToRefresh() {
        viewModel.reloadTask()
    }

    private fun onSessionExpired() {
        finishHostOrPop()
    }

    override fun onStop() {
        // Cancelled before the superclass call, so the countdown does not keep running while the
        // screen is not visible.
        viewModel.cancelCountdown()
        super.onStop()
    }

    private fun finishHostOrPop() {
        // Finishes the host when it is CustomSingleTaskActivity; any other host must provide a
        // NavController, or findNavController throws.
        when (val activity = activity) {
            is CustomSingleTaskActivity -> activity.finish()
            else -> findNavController().navigateUp()
        }
    }

    private fun provideTaskIdParams(): ParametersHolder {
        // A missing id becomes an empty string that is still passed to the view model as its
        // parameter.
        val id = arguments?.getString("key_single_task_id").orEmpty()
        singleTaskId = id
        return parametersOf(id)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val content = ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle, which follows the
            // fragment's view rather than window detachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        // Read once when the view is created; an empty value makes the header fall back to the
        // task's own title.
        val title = arguments?.getString("key_single_task_title") ?: ""

        content.setContent {
            SingleTaskRootContent(title = title)
        }
        return content
    }

    // ── Lifecycle
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display and each return from the browser or
        // sign-in page, so the shown task is refetched each time.
        viewModel.reloadTask()
    }

    private fun submitCode(code: String) {
        // Receives the comment text edited in the task view, despite the parameter name, and
        // stores it through updateComment.
        viewModel.updateComment(code)
    }

    private fun launchIntentOrBrowser(context: Context, intent: Intent?) {
        // A null intent means there is no other task screen to return to, so a fixed portal
        // address is opened in the browser instead.
        if (intent != null) {
            context.startActivity(intent)
        } else {
            ExternalLinks.openLink(context, "https://portal.example/")
        }
    }
}
