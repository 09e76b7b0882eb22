package coursepage

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.files.UploadFileData
import app.files.UploadStatus
import app.livedata.MutableLiveValue
import app.network.ApiResult
import app.repository.CoursesRepository
import io.test.android.api.request.CourseTaskSubmissionRequest
import io.test.android.api.request.SubmitCourseBugInputsPromptRequest
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.CoursePageData
import io.test.android.data.model.CourseTaskVersionType
import io.test.android.data.model.ErrorType
import io.test.android.data.model.StepsSubItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A course task page: the tester's bug report (or screencast) for the task, the AI's review of it
 * where the page offers one, and its submission. A submitted task moves the course on.
 */
class CoursePageViewModel(
    private val pageData: CoursePageData,
    private val repository: CoursesRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val aiAllowed = pageData.aiSuggestionsMeta.suggestionsAvailable

    private val state = MutableStateFlow(AiState(attachments = fieldTypes().map { CourseBugField(it) }))
    val aiFlow: Flow<AiState> = state

    val scrollEvent: LiveData<Int> = MutableLiveValue()
    val errorEvent: LiveData<String> = MutableLiveValue()
    val courseTitleEvent: LiveData<String> = MutableLiveValue()

    var isAiLoading = false
        private set
    var isGenerating = false
        private set
    private var promptOutputId: String? = null
    private var lastAction: () -> Unit = {}

    /** Pages with the AI's review submit from the review's card, the others from the bottom bar. */
    val showSubmitButton: Boolean get() = aiAllowed
    val showBottomActions: Boolean get() = !aiAllowed
    val showOptimizeButton: Boolean get() = aiAllowed && !isAiLoading && !isGenerating
    /** The vote on the AI's answer, shown once there is an answer. */
    val showFeedbackGroup: Boolean get() = promptOutputId != null

    private fun fieldTypes(): List<BugFieldType> = when (pageData.courseTask.taskVersionType) {
        CourseTaskVersionType.ATTACHMENT -> listOf(BugFieldType.BUG_FIELD_ATTACHMENTS)
        else -> listOf(
            BugFieldType.BUG_FIELD_TITLE, BugFieldType.BUG_FIELD_STEPS, BugFieldType.BUG_FIELD_ACTUAL_RESULT,
            BugFieldType.BUG_FIELD_EXPECTED_RESULT, BugFieldType.BUG_FIELD_ATTACHMENTS
        )
    }

    /** Reads the page again; its course title may have changed. */
    fun refresh() {
        viewModelScope.launch {
            val result = repository.getCoursePage(pageData.id)
            if (result is ApiResult.Success) (courseTitleEvent as MutableLiveValue).emit(result.data.course.courseTitle)
        }
    }

    /** Course tasks have no checkable steps, sub-items or ranges: these change nothing. */
    fun toggleStep(step: StepsSubItem, index: Int, isChecked: Boolean) = Unit
    fun selectSubItem(itemId: Int) = Unit
    fun setRange(start: Int, end: Int) = Unit

    /** Runs the last AI request or submission again. */
    fun retry() = lastAction()

    /**
     * Stores a field's text, or the attachments' list; the field's error mark goes. With notify, the
     * screen draws the fields again (the editor already shows typed text).
     */
    fun updateField(bugFieldType: BugFieldType, value: Any?, notify: Boolean) {
        val current = state.value
        val fields = current.attachments.map { field ->
            if (field.type != bugFieldType) field
            else if (bugFieldType == BugFieldType.BUG_FIELD_ATTACHMENTS) {
                @Suppress("UNCHECKED_CAST")
                field.copy(files = (value as? List<UploadFileData>).orEmpty(), isError = false)
            } else field.copy(value = value?.toString().orEmpty(), isError = false)
        }
        state.value = current.copy(attachments = fields, redraw = notify)
    }

    /** true likes the AI's answer, false dislikes it, null takes the vote back. */
    fun setSuggestionVote(liked: Boolean?) {
        val outputId = promptOutputId ?: return
        viewModelScope.launch {
            when (val result = repository.reactToSuggestions(outputId, liked)) {
                is ApiResult.Success -> state.value = state.value.copy(feedback = liked, redraw = true)
                is ApiResult.Failure -> (errorEvent as MutableLiveValue).emit(result.error.message ?: "")
            }
        }
    }

    /**
     * Submits the task once every field it needs is filled; else marks
     * the empty fields and scrolls to the first.
     */
    fun reportBug() {
        lastAction = ::reportBug
        val fields = state.value.attachments.map { it.copy(isError = it.isMissing()) }
        val firstMissing = fields.indexOfFirst { it.isError }
        if (firstMissing >= 0) {
            state.value = state.value.copy(attachments = fields, redraw = true)
            (scrollEvent as MutableLiveValue).emit(firstMissing)
            return
        }
        loadingState.value = true
        viewModelScope.launch {
            val request = CourseTaskSubmissionRequest(
                coursePageId = pageData.id,
                title = text(BugFieldType.BUG_FIELD_TITLE),
                steps = text(BugFieldType.BUG_FIELD_STEPS)?.lines()?.filter { it.isNotBlank() },
                actualResult = text(BugFieldType.BUG_FIELD_ACTUAL_RESULT),
                expectedResult = text(BugFieldType.BUG_FIELD_EXPECTED_RESULT),
                attachments = uploadedFiles().map { AttachmentItem(it.uploadedFileId) }
            )
            val result = repository.submitTask(request)
            loadingState.value = false
            if (result is ApiResult.Failure) {
                handleError(ErrorType.NetworkError(result.error.code, result.error.message, ::reportBug))
            }
        }
    }

    /**
     * Asks the AI to review the report, then waits for its answer: a summary, and an observation and
     * guidance per field. A report it cannot review gives a blank error.
     */
    fun optimize() {
        lastAction = ::optimize
        isAiLoading = true
        redraw()
        viewModelScope.launch {
            val request = SubmitCourseBugInputsPromptRequest(
                coursePageId = pageData.id,
                title = text(BugFieldType.BUG_FIELD_TITLE),
                steps = text(BugFieldType.BUG_FIELD_STEPS)?.lines()?.filter { it.isNotBlank() },
                actualResult = text(BugFieldType.BUG_FIELD_ACTUAL_RESULT),
                expectedResult = text(BugFieldType.BUG_FIELD_EXPECTED_RESULT)
            )
            val submitted = repository.requestSuggestions(request)
            isAiLoading = false
            if (submitted is ApiResult.Failure) {
                redraw()
                (errorEvent as MutableLiveValue).emit(if (submitted.error.code == 422) "" else submitted.error.message ?: "")
                return@launch
            }
            isGenerating = true
            redraw()
            val promptInputId = (submitted as ApiResult.Success).data
            while (true) {
                when (val result = repository.getSuggestions(promptInputId)) {
                    is ApiResult.Failure -> {
                        isGenerating = false
                        redraw()
                        (errorEvent as MutableLiveValue).emit(result.error.message ?: "")
                        return@launch
                    }
                    is ApiResult.Success -> {
                        val output = result.data.promptOutput
                        if (output != null) {
                            isGenerating = false
                            promptOutputId = output.id
                            val fields = state.value.attachments.map { field ->
                                field.copy(suggestion = output.suggestions.firstOrNull { it.field == field.type })
                            }
                            state.value = state.value.copy(summary = output.summary, feedback = null, attachments = fields, redraw = true)
                            return@launch
                        }
                        delay(POLL_INTERVAL_MS)
                    }
                }
            }
        }
    }

    private fun redraw() {
        state.value = state.value.copy(redraw = !state.value.isRefreshNeeded())
        state.value = state.value.copy(redraw = true)
    }

    private fun text(type: BugFieldType): String? =
        state.value.attachments.firstOrNull { it.type == type }?.value

    private fun uploadedFiles(): List<UploadFileData> =
        state.value.attachments.firstOrNull { it.type == BugFieldType.BUG_FIELD_ATTACHMENTS }?.files.orEmpty()
            .filter { it.status == UploadStatus.UPLOADED }

    /** Attachments are needed only by a screencast task. */
    private fun CourseBugField.isMissing(): Boolean =
        if (type != BugFieldType.BUG_FIELD_ATTACHMENTS) value.isBlank()
        else pageData.courseTask.taskVersionType == CourseTaskVersionType.ATTACHMENT && files.none { it.status == UploadStatus.UPLOADED }

    companion object {
        private const val POLL_INTERVAL_MS = 1_000L
    }
}
