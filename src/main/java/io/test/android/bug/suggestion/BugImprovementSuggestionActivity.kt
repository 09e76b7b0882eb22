/*
 * Shows a Compose form for suggesting or updating an improvement to a bug, with all screen state
 * held in a Koin-injected view model built from the launching intent's extras. The screen collects
 * the view model's loading, form and two dialog flows and redraws as they change. User actions
 * such as field edits, submit and back are forwarded to the view model, and dialog outcomes go
 * back through onDialogResult tagged with a request id. Back from the toolbar or the system opens
 * a leave-confirmation dialog instead of closing at once. A submit event observed through LiveData
 * ends the activity with a result carrying a success flag.
 */
package io.test.android.bug.suggestion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogResult
import dialogs.DialogState
import app.ui.dialog.ErrorDialog
import io.test.android.R
import io.test.android.data.model.BugData
import io.test.android.data.model.BugSuggestionFieldType
import io.test.android.data.model.SubmitBugImprovementSuggestionState
import io.test.android.data.model.SuggestionCommentData
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import bug.suggestion.BugImprovementSuggestionViewModel
import bug.suggestion.BugImprovementSuggestionView
import app.ui.theme.AppTheme
import app.ui.theme.ProgressIndicatorColor
import toolbar.ToolbarCenteredTitleWithBack
import util.ActivityUtils

class BugImprovementSuggestionActivity : ComponentActivity() {

    /**
     * Lazily resolved on first access, with three constructor parameters read from the intent; a
     * missing extra falls back to an empty id or a default-constructed object, so an intent from
     * createIntent yields an empty id and empty comments.
     */
    private val viewModel: BugImprovementSuggestionViewModel by viewModel {
        parametersOf(
            intent?.getStringExtra(KEY_SUGGESTION_ID).orEmpty(),
            intent?.getParcelableExtra<SuggestionCommentData>(KEY_SUGGESTION_COMMENTS) ?: SuggestionCommentData(),
            intent?.getParcelableExtra<BugData>(KEY_BUG_DETAILS) ?: BugData()
        )
    }

    /**
     * Enabled from creation, so every system back press is taken over and routed to the same
     * leave-dialog path as the toolbar's back arrow.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onNavigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before content is set so back presses are intercepted from the first frame.
        onBackPressedDispatcher.addCallback(backPressedCallback)
        setContent { buildAppContent() }
        // Subscribing here ties the observer to this activity's lifecycle, so submit events are
        // delivered only while it is at least started.
        observeSubmitResult()
    }

    @Composable
    private fun buildAppContent() = AppTheme {
        buildScreen()
    }

    @Composable
    private fun buildScreen() {
        val isLoadingState by viewModel
            .loadingStateFlow
            .collectAsState()
        // Each collectAsState subscription recomposes this screen when its flow emits; the first
        // dialog flow drives the leave confirmation and the second drives the error dialog.
        val formState by viewModel.formStateFlow.collectAsState()
        val firstDialogState by viewModel
            .firstDialogStateFlow
            .collectAsState()
        val secondDialogState by viewModel
            .secondDialogStateFlow
            .collectAsState()

        Scaffold(
            topBar = {
                buildTopBar()
            },
            content = { innerPadding ->

                buildScreenContent(
                    formState = formState,
                    dialogState = firstDialogState,
                    errorState = secondDialogState,
                    isLoading = isLoadingState,
                    innerPadding = innerPadding
                )
            }
        )
    }

    @Composable
    private fun buildTopBar() {

        // The title, and the leave-dialog texts below, switch between edit and create wording on
        // the same view model flag.
        val title = getString(
            if (viewModel.isExistingSuggestion) {
                R.string.label_update_improvement
            } else {
                R.string.label_suggest_improvement
            }
        )

        ToolbarCenteredTitleWithBack(
            titleText = title,
            onBackAction = this::onNavigateBack
        )
    }

    @Composable
    private fun buildScreenContent(
        formState: SubmitBugImprovementSuggestionState,
        dialogState: DialogState,
        errorState: DialogState,
        isLoading: Boolean,
        innerPadding: PaddingValues
    ) {

        // Box stacks its children in order, so the dialogs and the progress overlay added after
        // the form sit above it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {

            buildForm(formState)

            handleDialogState(dialogState)

            handleErrorDialogState(errorState)

            if (isLoading) buildProgressBar()
        }
    }

    @Composable
    private fun buildForm(formState: SubmitBugImprovementSuggestionState) {
        // Text edits go to submitImprovement and the submit button to onSubmitRequested; the
        // comment list is read straight from the view model, not from formState.
        BugImprovementSuggestionView(
            suggestionState = formState,
            suggestedImprovements = viewModel.currentComments,
            onAddImprovementSuggestion = this::submitImprovement,
            onSuggestionSubmitAction = this::onSubmitRequested
        )
    }

    @Composable
    private fun handleDialogState(state: DialogState) {

        // The leave flow runs as a small state cycle: Visible shows the dialog, the user's choice
        // is written back as Leave or Stay, Leave ends the activity and Stay resets the state to
        // None so the dialog can be shown again.
        when (state) {

            is DialogState.Visible -> {
                ConfirmationDialog(
                    titleRes = if (viewModel.isExistingSuggestion) {
                        R.string.title_dialog_leave_page_editing
                    } else {
                        R.string.title_leave_bug_submission_dialog
                    },

                    messageRes = if (viewModel.isExistingSuggestion) {
                        R.string.message_dialog_leave_page_editing
                    } else {
                        R.string.message_dialog_leave_current_page
                    },

                    confirmRes = R.string.action_leave_page,

                    cancelRes = R.string.action_stay,

                    onResult = { onLeaveDialogConfirmed(if (it == DialogResult.Confirm) DialogState.Leave else DialogState.Stay) }
                )
            }

            is DialogState.Leave -> finish()

            is DialogState.Stay -> viewModel.onDialogResult(
                requestId = REQUEST_ID_FIRST_DIALOG,
                state = DialogState.None
            )

            else -> Unit
        }
    }

    @Composable
    private fun handleErrorDialogState(state: DialogState) {

        // Dismissing the error dialog writes Leave under the error request id, and that Leave is
        // then turned into None on the next composition; the error flow therefore goes Visible,
        // Leave, None and does not close the activity.
        when (state) {

            is DialogState.Visible -> {
                ErrorDialog(
                    message = state.message,
                    onDismiss = { onDiscardDialogConfirmed(DialogState.Leave) }
                )
            }

            is DialogState.Leave -> viewModel.onDialogResult(
                requestId = REQUEST_ID_ERROR_DIALOG,
                state = DialogState.None
            )

            else -> Unit
        }
    }

    /**
     * Feeds the leave-dialog choice back under the first dialog's id so the view model updates
     * firstDialogStateFlow, which handleDialogState then reacts to.
     */
    private fun onLeaveDialogConfirmed(state: DialogState) {
        viewModel.onDialogResult(
            requestId = REQUEST_ID_FIRST_DIALOG,
            state = state
        )
    }

    /**
     * Same routing as onLeaveDialogConfirmed but under the error dialog's id, so only
     * secondDialogStateFlow changes.
     */
    private fun onDiscardDialogConfirmed(state: DialogState) {
        viewModel.onDialogResult(
            requestId = REQUEST_ID_ERROR_DIALOG,
            state = state
        )
    }

    @Composable
    private fun buildProgressBar() {
        // Overlay that swallows touches while loading
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .pointerInput(Unit) {},
            contentAlignment = Alignment.Center
        ) {

            // Drawn inside the touch-blocking overlay, centred at a fixed 48 dp.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = ProgressIndicatorColor
            )
        }
    }

    /**
     * Called for both toolbar and system back; it only asks the view model to show the leave
     * dialog, and closing happens later when the dialog state becomes Leave.
     */
    private fun onNavigateBack() {

        viewModel.onDialogResult(
            requestId = REQUEST_ID_FIRST_DIALOG,
            state = DialogState.Visible()
        )
    }

    private fun onSubmitRequested() {

        // Runs before the view model's submit so this preparation always happens ahead of the
        // request.
        ActivityUtils.prepareForSubmit(this)

        viewModel.submitSuggestion()
    }

    /**
     * Forwards a single field edit, with the field it belongs to, for the view model to merge into
     * its form state.
     */
    private fun submitImprovement(
        improvement: String,
        fieldType: BugSuggestionFieldType
    ) {
        viewModel.updateField(
            improvement = improvement,
            fieldType = fieldType
        )
    }

    private fun observeSubmitResult() {

        // Every emission finishes the activity, whether the flag is true or false.
        viewModel.submitEventLiveData.observe(this) { success ->

            finishWithResult(success)
        }
    }

    /**
     * The result code is always RESULT_OK; the outcome travels only in the boolean extra, so a
     * failed submit returns RESULT_OK with the extra set to false.
     */
    private fun finishWithResult(success: Boolean) {

        val intent = Intent()

        intent.putExtra(
            EXTRA_IMPROVEMENT_SUGGESTION_SUBMITTED,
            success
        )

        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    companion object {

        /**
         * Extra key returned after suggestion submission.
         */
        const val EXTRA_IMPROVEMENT_SUGGESTION_SUBMITTED = "key_improvement_suggestion_submitted"

        /**
         * First dialog identifier.
         */
        private const val REQUEST_ID_FIRST_DIALOG = 1

        /**
         * Error dialog identifier.
         */
        private const val REQUEST_ID_ERROR_DIALOG = 2

        /**
         * Existing suggestion identifier.
         */
        private const val KEY_SUGGESTION_ID = "key_suggestion_id"

        /**
         * Existing suggestion comments.
         */
        private const val KEY_SUGGESTION_COMMENTS = "key_suggestion_comments"

        /**
         * Bug details key.
         */
        private const val KEY_BUG_DETAILS = "key_bug_details"

        /**
         * Creates a new suggestion activity intent.
         */
        fun createIntent(
            context: Context,
            bug: BugData
        ): Intent {

            // Carries only the bug details, so the view model receives an empty suggestion id and
            // default comments.
            val intent = Intent(
                context,
                BugImprovementSuggestionActivity::class.java
            )

            intent.putExtra(
                KEY_BUG_DETAILS,
                bug
            )

            return intent
        }

        /**
         * Creates an intent for editing an existing suggestion.
         */
        fun createSuggestionIntent(
            context: Context,
            suggestionId: String,
            suggestionComments: SuggestionCommentData,
            bug: BugData
        ): Intent {

            // Adds the suggestion id and its comments next to the bug details, under the same keys
            // that the viewModel property reads back.
            val intent = Intent(
                context,
                BugImprovementSuggestionActivity::class.java
            )

            intent.putExtra(
                KEY_SUGGESTION_ID,
                suggestionId
            )

            intent.putExtra(
                KEY_BUG_DETAILS,
                bug
            )

            intent.putExtra(
                KEY_SUGGESTION_COMMENTS,
                suggestionComments
            )

            return intent
        }
    }
}
