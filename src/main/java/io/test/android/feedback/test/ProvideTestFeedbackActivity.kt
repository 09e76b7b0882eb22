/*
 * Shows a Compose screen where a tester gives or edits feedback for one test cycle, whose id
 * arrives as an intent extra and is handed to the view model. The activity draws everything from
 * the view model's uiState, submitting flag, refresh flag and two dialog states, and passes user
 * actions back through onDialogEvent, updateAnswer, submitFeedback and refresh. A back press and
 * the toolbar's second callback both raise dialog 1, and confirming that dialog finishes the
 * activity. When uiState.feedbackProvidedResult turns non-zero, the activity returns RESULT_OK
 * with that value and finishes.
 */
package io.test.android.feedback.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import components.ErrorContent
import dialogs.ConfirmationDialog
import dialogs.DialogState
import dialogs.SubmissionDialog
import feedback.FeedbackInfoSheetContent
import app.feedbackui.ProvideTestFeedbackView
import composables.TestFeedbackDetailsScreen
import feedback.ProvideTestFeedbackViewModel
import io.test.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.theme.AppTheme
import app.ui.theme.PrimaryColor
import toolbar.ToolbarCenteredTitleWithCancelAndInfo

class ProvideTestFeedbackActivity : ComponentActivity() {

    companion object {

        /**
         * The same key is written by createIntent and read back twice: once for the view model
         * parameter and once for TestFeedbackDetailsScreen.
         */
        private const val KEY_CYCLE_ID = "key_test_cycle_id"

        /**
         * Callers should start the screen with this intent, because the cycle id must sit under
         * KEY_CYCLE_ID to reach the view model.
         */
        fun createIntent(context: Context, testCycleId: String): Intent =
            Intent(context, ProvideTestFeedbackActivity::class.java).apply {
                putExtra(KEY_CYCLE_ID, testCycleId)
            }

    }

    /**
     * Koin creates the view model lazily on first access. A missing extra becomes an empty string
     * instead of null, so the parameter is always a String.
     */
    private val viewModel: ProvideTestFeedbackViewModel by viewModel {
        parametersOf(intent.getStringExtra(KEY_CYCLE_ID) ?: "")
    }
    /**
     * The callback is enabled from the start, so a system back press never closes the screen
     * directly. It only raises the leave dialog, and the activity finishes from the Confirmed
     * branch below.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Dialog 1 is the "leave feedback form" confirmation
            viewModel.onDialogEvent(1, DialogState.Visible())
        }
    }


    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(backCallback)
        // Declared outside setContent but assigned on every recomposition before the toolbar reads
        // it.
        var screenTitle: String
        setContent {
            val uiState by viewModel.uiState.collectAsState()
            // rememberSaveable keeps the sheet's open flag, and the editing flag below, across
            // configuration changes.
            var sheetOpen by rememberSaveable { mutableStateOf(false) }
            // Feedback already given is shown read-only until the tester chooses to edit it.
            var editing by rememberSaveable { mutableStateOf(false) }
            // The title stays blank while loading, because isEditing, which picks between the edit
            // and submit labels, is not settled until then.
            screenTitle = if (!uiState.isLoading) {
                getString(
                    if (uiState.isEditing) R.string.label_edit_feedback else R.string.label_submit_feedback
                )
            } else {
                ""
            }
            AppTheme {
                Scaffold(
                    topBar = {
                        ToolbarCenteredTitleWithCancelAndInfo(
                            screenTitle,
                            {
                                sheetOpen = true
                            },
                            {
                                viewModel.onDialogEvent(1, DialogState.Visible())
                            }
                        )
                    }
                ) { padding ->
                    val refreshing = viewModel.isRefreshing
                    val isSubmitting by viewModel.isSubmitting.collectAsState()
                    // remember keeps the same dialog-state holder across recompositions, and
                    // by-delegation reads its current value.
                    val dialogState by remember { viewModel.leaveDialogState }
                    val submissionDialogState by remember { viewModel.submitDialogState }
                    // skipPartiallyExpanded makes the info sheet open straight to full height
                    // instead of stopping half-way.
                    val sheetState = rememberModalBottomSheetState(
                        skipPartiallyExpanded = true
                    )
                    // The effect is keyed on the result, so it reruns only when that value
                    // changes. Zero means no result yet, so the first composition returns early.
                    // If the value goes from 0 to 1, the effect runs again, puts 1 under the
                    // result key, sets RESULT_OK and finishes.
                    LaunchedEffect(uiState.feedbackProvidedResult) {
                        if (uiState.feedbackProvidedResult == 0) return@LaunchedEffect
                        val resultIntent = Intent()
                        resultIntent.putExtra(
                            "key_test_feedback_provided_successfully",
                            uiState.feedbackProvidedResult
                        )
                        setResult(
                            RESULT_OK,
                            resultIntent
                        )
                        finish()
                    }
                    // The pull gesture reloads only in the error state. Pulling on a loaded form
                    // calls onRefresh, but nothing happens.
                    PullToRefreshBox(
                        isRefreshing = refreshing,
                        onRefresh = {
                            if (uiState.isError) {
                                viewModel.refresh()
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        state = rememberPullToRefreshState(),
                    ) {
                        // While loading, nothing is drawn inside the refresh box.
                        if (!uiState.isLoading) {
                            if (uiState.isError) {
                                // The scroll container gives the pull-to-refresh gesture
                                // scrollable content to act on, even when the error content is
                                // short.
                                Column(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .verticalScroll(rememberScrollState())
                                ) {
                                    ErrorContent()
                                }
                            } else if (uiState.isEditing && !editing) {
                                // Existing feedback opens read-only. The details screen's callback
                                // sets editing to true, and the next recomposition shows the
                                // editable form below instead.
                                TestFeedbackDetailsScreen(intent.getStringExtra(KEY_CYCLE_ID) ?: "") { editing = true }
                            } else {
                                // Each answer change goes to updateAnswer, and the form's own
                                // submit action calls submitFeedback.
                                ProvideTestFeedbackView(
                                    uiState,
                                    {
                                        viewModel.updateAnswer(it)
                                    },
                                    {
                                        viewModel.submitFeedback()
                                    },
                                )
                                // In edit mode, a bottom bar with a second submit button is drawn
                                // over the form, with a shadow and a higher zIndex so it stays on
                                // top.
                                if (uiState.isEditing) {
                                    // align(BottomCenter) is available because this Box sits in
                                    // the PullToRefreshBox content scope, which pins it to the
                                    // bottom edge.
                                    Box(
                                        modifier = Modifier
                                            .height(76.dp)
                                            .fillMaxWidth()
                                            .align(Alignment.BottomCenter)
                                            .shadow(4.dp)
                                            .zIndex(2f)
                                            .background(color = Color.White),
                                        contentAlignment = Alignment.TopCenter
                                    ) {
                                        Button(
                                            onClick = {
                                                viewModel.submitFeedback()
                                            },
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(16.dp)
                                                .height(44.dp),
                                            shape = RoundedCornerShape(6.dp),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = PrimaryColor,
                                                contentColor = Color.White
                                            ),
                                            contentPadding = PaddingValues(horizontal = 16.dp)
                                        ) {
                                            Text(
                                                text = stringResource(
                                                    id = R.string.label_submit_feedback
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Dialog 1 works as a small state machine. Visible shows the leave dialog and
                    // forwards its events, Confirmed finishes the screen, and Dismissed resets to
                    // Hidden so the next back press can raise it again. Any other state draws
                    // nothing.
                    when (dialogState) {
                        is DialogState.Visible -> {
                            // The four resources are the title, the message, the leave action and
                            // the stay action. The dialog's choice is sent back as dialog 1's new
                            // state.
                            ConfirmationDialog(
                                R.string.title_dialog_leave_feedback_form,
                                R.string.message_dialog_leave_feedback_form,
                                R.string.action_leave_page,
                                R.string.action_stay,
                                onEvent = {
                                    viewModel.onDialogEvent(1, it)
                                },
                            )
                        }

                        is DialogState.Confirmed -> {
                            finish()
                        }

                        is DialogState.Dismissed -> {
                            // Without this reset the state would stay Dismissed, and a later
                            // Visible event would be the only way back to Hidden.
                            viewModel.onDialogEvent(1, DialogState.Hidden)
                        }

                        else -> Unit
                    }
                    // Dialog 2 is the feedback submission dialog
                    when (val state = submissionDialogState) {
                        is DialogState.Visible -> {
                            // Shows the message carried by the Visible state. The dialog's events
                            // go back to the view model as dialog 2 events.
                            SubmissionDialog(
                                message = state.message,
                                onEvent = {
                                    viewModel.onDialogEvent(2, it)
                                }
                            )
                        }

                        is DialogState.Confirmed -> {
                            // Confirming closes the submission dialog by resetting it to Hidden.
                            // Other states, including Dismissed, fall through to the else branch
                            // and draw nothing here.
                            viewModel.onDialogEvent(2, DialogState.Hidden)
                        }

                        else -> Unit
                    }
                    // Opened by the toolbar's first callback and closed when the user dismisses
                    // the sheet. It shows uiState.feedbackInfo.
                    if (sheetOpen) {
                        ModalBottomSheet(
                            onDismissRequest = {
                                sheetOpen = false
                            },
                            sheetState = sheetState
                        ) {
                            // The content is read from the latest uiState, so it updates if the
                            // info changes while the sheet is open.
                            FeedbackInfoSheetContent(uiState.feedbackInfo)
                        }
                    }
                    // Drawn last in the scaffold content, so it lies above the form and both
                    // dialogs' trigger areas while isSubmitting is true.
                    if (isSubmitting) {
                        // Full-screen overlay that swallows touches while submitting
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    color = Color.Transparent
                                )
                                .pointerInput(Unit) {

                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The 48 dp spinner is centred by the Box's contentAlignment and uses
                            // the app's primary colour.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(48.dp),
                                color = PrimaryColor
                            )
                        }
                    }
                }
            }
        }
    }


}
