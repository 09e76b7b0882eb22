/*
 * Drives the improvement-suggestion form. It loads the bug's comments at construction, keeps the
 * edited comment fields in Compose state, and submits them through SuggestionRepository as either
 * a new suggestion or an update. Loading, form state and two dialog states are exposed as
 * StateFlows, while successful submits are signalled through LiveData. Each repository call runs
 * in viewModelScope between setting the loading flag to true and then to false. Any failure opens
 * the second dialog with the error message. Analytics events are sent when the form is accessed
 * and after each successful submit.
 */
package bug.suggestion

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import dialogs.DialogState
import app.repository.SuggestionRepository
import app.network.ApiResult
import io.test.android.data.model.BugData
import io.test.android.data.model.BugImprovementSuggestionData
import io.test.android.data.model.BugSuggestionFieldType
import io.test.android.data.model.SubmitBugImprovementSuggestionState
import io.test.android.data.model.SuggestionCommentData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A blank suggestionId means submitting creates a new suggestion, and a non-blank one means the
 * submit updates it. suggestionComments seeds the editable fields.
 */
class BugImprovementSuggestionViewModel(
    private val suggestionId: String,
    private val bugDetails: BugData,
    private val suggestionComments: SuggestionCommentData,
    private val repository: SuggestionRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {
    companion object

    /**
     * True while a repository call from loadComments or submitSuggestion runs; it is reset to
     * false after both success and failure.
     */
    private val loadingStatus = MutableStateFlow(false)
    val loadingStateFlow = loadingStatus.asStateFlow()

    /**
     * Replaced wholesale once comments load. After that, submit and field edits only toggle its
     * emptySuggestion flag through copy.
     */
    private val formState = MutableStateFlow(SubmitBugImprovementSuggestionState())
    val formStateFlow = formState.asStateFlow()

    // Emits true for each successful submission
    private val submitEvent = MutableLiveData<Boolean>()
    val submitEventLiveData: LiveData<Boolean> = submitEvent

    /**
     * Set to Visible with the error message whenever a repository call fails; onDialogResult with
     * request id 2 also writes it.
     */
    private val secondDialogState = MutableStateFlow<DialogState>(DialogState.None)
    val secondDialogStateFlow = secondDialogState.asStateFlow()

    /**
     * Written only by onDialogResult with request id 1.
     */
    private val firstDialogState = MutableStateFlow<DialogState>(DialogState.None)
    val firstDialogStateFlow = firstDialogState.asStateFlow()

    /**
     * Held as Compose state, so UI reading currentComments recomposes when updateField replaces
     * the value.
     */
    private val suggestionCommentsState = mutableStateOf(suggestionComments)

    /**
     * With a blank bug id, no comments load and no access event is logged, so formState keeps its
     * default value.
     */
    init {
        if (!bugDetails.id.isBlank()) {
            loadComments(bugDetails)
            logFormAccessed()
        }
    }

    val currentComments: SuggestionCommentData get() = suggestionCommentsState.value
    val isExistingSuggestion: Boolean get() = !suggestionId.isBlank()

    private fun setSuggestionComments(data: SuggestionCommentData) {
        suggestionCommentsState.value = data
    }

    private fun logFormAccessed() {
        getAnalyticsManager().trackEvent(
            "improvement_suggestion_form_accessed",
            mapOf("test_id" to bugDetails.testId, "bug_id" to bugDetails.id)
        )
    }

    private fun sendSubmissionEvent(submittedId: String, isUpdated: Boolean) {
        val event = if (isUpdated) "improvement_suggestion_updated" else "improvement_suggestion_submitted"
        getAnalyticsManager().trackEvent(
            event,
            mapOf(
                "test_id" to bugDetails.testId,
                "bug_id" to bugDetails.id,
                "improvement_suggestion_id" to submittedId
            )
        )
    }

    private fun loadComments(bugData: BugData) {
        viewModelScope.launch {
            loadingStatus.value = true
            // On success, the loaded data is combined with the constructor's suggestionId,
            // bugDetails and initial suggestionComments into a new form state.
            when (val result = repository.getComments(bugData.id)) {
                is ApiResult.Success -> formState.value = SubmitBugImprovementSuggestionState(
                    suggestionId, bugDetails, suggestionComments, result.data
                )
                is ApiResult.Failure -> {
                    // A null error message becomes an empty string, so the dialog still opens.
                    secondDialogState.value = DialogState.Visible(message = result.error.message ?: "")
                }
            }
            loadingStatus.value = false
        }
    }

    fun submitSuggestion() {
        // Empty comments are never sent; the form is only flagged so the UI can show the error,
        // and a later non-blank updateField clears the flag.
        if (currentComments.isEmpty()) {
            formState.value = formStateFlow.value.copy(emptySuggestion = true)
            return
        }
        viewModelScope.launch {
            loadingStatus.value = true
            // The constructor's suggestionId decides the call: non-blank updates that suggestion,
            // and blank creates one under the bug id.
            val result = if (isExistingSuggestion) {
                repository.updateSuggestion(suggestionId, currentComments)
            } else {
                repository.createSuggestion(bugDetails.id, currentComments)
            }
            when (result) {
                is ApiResult.Success -> {
                    val data: BugImprovementSuggestionData = result.data
                    // This counts as an update only when the returned id matches. For example,
                    // suggestionId "42" with returned id "42" logs improvement_suggestion_updated,
                    // while a different returned id logs improvement_suggestion_submitted.
                    val isUpdated = isExistingSuggestion && data.id == suggestionId
                    sendSubmissionEvent(data.id, isUpdated)
                    // Emits true once per successful submit, a new suggestion or an update.
                    submitEvent.value = true
                }
                is ApiResult.Failure -> {
                    secondDialogState.value = DialogState.Visible(message = result.error.message ?: "")
                }
            }
            loadingStatus.value = false
        }
    }

    fun updateField(improvement: String, fieldType: BugSuggestionFieldType) {
        // Blank text such as "   " is still stored in the field but does not clear the
        // empty-suggestion flag.
        var isNotNullOrEmpty = !improvement.isBlank()
        when (fieldType) {
            BugSuggestionFieldType.TITLE_FIELD -> setSuggestionComments(currentComments.copy(title = improvement))
            BugSuggestionFieldType.STEPS_FIELD -> setSuggestionComments(currentComments.copy(steps = improvement))
            BugSuggestionFieldType.ACTUAL_RESULT_FIELD -> setSuggestionComments(currentComments.copy(actualResult = improvement))
            BugSuggestionFieldType.EXPECTED_RESULT_FIELD -> setSuggestionComments(currentComments.copy(expectedResult = improvement))
            // NONE changes no field and never clears the flag.
            BugSuggestionFieldType.NONE -> isNotNullOrEmpty = false
        }

        // formState is written only when the flag is set and the new text is non-blank.
        if (isNotNullOrEmpty && formStateFlow.value.emptySuggestion) {
            formState.value = formStateFlow.value.copy(emptySuggestion = false)
        }
    }

    /**
     * Routes a dialog result by request id: 1 updates the first dialog state and 2 the second; any
     * other id is ignored.
     */
    fun onDialogResult(requestId: Int, state: DialogState) {
        when (requestId) {
            1 -> firstDialogState.value = state
            2 -> secondDialogState.value = state
        }
    }
}
