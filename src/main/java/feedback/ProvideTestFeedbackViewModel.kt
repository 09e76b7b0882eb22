/*
 * Holds the form in a StateFlow of FeedbackDetails, which load fills from two repository calls at
 * construction and again on refresh. Answers come back through updateAnswer, which swaps the
 * question with the same id and recomputes canSubmit. submitFeedback sends the questions, then
 * marks the state submitted or opens the error dialog. The two Compose dialog states are exposed
 * separately and set by onDialogEvent, and mutableSubmitting blocks a second submit while one is
 * running.
 */
package feedback

import analytics.AnalyticsManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.feedbackui.FeedbackDetails
import app.network.ApiResult
import app.repository.TestCycleRepository
import dialogs.DialogState
import io.test.android.data.model.TestFeedbackQuestionData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Gives a test cycle's feedback, or edits the one given: the questions come from the cycle's
 * feedback fields, the answers from its stored feedback. Every rating must be given to submit.
 */
class ProvideTestFeedbackViewModel(
    private val testCycleId: String,
    private val repository: TestCycleRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val mutableState = MutableStateFlow(FeedbackDetails())
    val uiState: StateFlow<FeedbackDetails> = mutableState
    var isRefreshing by mutableStateOf(false)
        private set
    private val mutableSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = mutableSubmitting
    private val mutableLeaveDialog: MutableState<DialogState> = mutableStateOf(DialogState.Hidden)
    val leaveDialogState: State<DialogState> = mutableLeaveDialog
    private val mutableSubmitDialog: MutableState<DialogState> = mutableStateOf(DialogState.Hidden)
    val submitDialogState: State<DialogState> = mutableSubmitDialog

    init {
        viewModelScope.launch { load() }
    }

    /** Dialog 1 is the leave-form question, dialog 2 the submission's error. */
    fun onDialogEvent(id: Int, state: DialogState) {
        // Any id other than 1 goes to the submit dialog, so 2 and 7 alike set it.
        if (id == 1) mutableLeaveDialog.value = state else mutableSubmitDialog.value = state
    }

    fun refresh() {
        viewModelScope.launch {
            // The flag brackets load, so it stays true until both requests have answered.
            isRefreshing = true
            load()
            isRefreshing = false
        }
    }

    fun updateAnswer(question: TestFeedbackQuestionData) {
        val questions = mutableState.value.questions.map { if (it.id == question.id) question else it }
        // canSubmit follows each answer: one rating question at 0 gives false, and rating it 3
        // gives true.
        mutableState.value = mutableState.value.copy(questions = questions, canSubmit = canSubmit(questions))
    }

    fun submitFeedback() {
        val state = mutableState.value
        // An incomplete form, one already submitted or one whose submit is still running returns
        // here without a request.
        if (!state.canSubmit || state.isSubmitted || mutableSubmitting.value) return
        viewModelScope.launch {
            mutableSubmitting.value = true
            // On success the result is 2 when editing existing feedback and 1 for new feedback; on
            // failure the error's message, or empty text, goes into the submit dialog.
            when (val result = repository.provideTestFeedback(testCycleId, state.feedbackId, state.questions)) {
                is ApiResult.Success -> mutableState.value = mutableState.value.copy(
                    isSubmitted = true, feedbackProvidedResult = if (state.isEditing) 2 else 1,
                )
                is ApiResult.Failure -> mutableSubmitDialog.value = DialogState.Visible(result.error.message.orEmpty())
            }
            // Cleared after either outcome, so a failed submission can be sent again.
            mutableSubmitting.value = false
        }
    }

    private suspend fun load() {
        val fields = repository.getTestFeedbackFields(testCycleId)
        val given = repository.getTestFeedback(testCycleId)
        // Both requests must succeed; if either fails, the state keeps its other fields and only
        // stops loading and flags the error.
        if (fields !is ApiResult.Success || given !is ApiResult.Success) {
            mutableState.value = mutableState.value.copy(isLoading = false, isError = true)
            return
        }
        val stored = given.data
        // Stored answers are keyed by question id, so a field question with no stored answer keeps
        // its unanswered form.
        val answers = stored.questions.associateBy { it.id }
        val questions = fields.data.feedback?.questions.orEmpty()
            .map { TestFeedbackQuestionData(it) }
            .map { answers[it.id]?.let { answer -> it.copy(testerAnswerId = answer.testerAnswerId, testerAnswer = answer.testerAnswer, ratingValue = answer.ratingValue) } ?: it }
        mutableState.value = FeedbackDetails(
            title = fields.data.feedback?.description,
            feedbackId = stored.testFeedbackId,
            questions = questions,
            canSubmit = canSubmit(questions),
            isLoading = false,
            isEditing = stored.testFeedbackId.isNotBlank(),
            feedbackInfo = fields.data.feedbackMetaList?.sections.orEmpty(),
        )
    }

    /**
     * Questions without a rating field always pass, and rated ones need a value above 0. An empty
     * list never allows submitting: [rating 0] gives false, [rating 2, text only] gives true.
     */
    private fun canSubmit(questions: List<TestFeedbackQuestionData>) =
        questions.isNotEmpty() && questions.all { !it.hasRatingField || it.ratingValue > 0 }
}
