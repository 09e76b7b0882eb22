package coursepage

import app.files.UploadFileData
import io.test.android.data.model.BugFieldType
import io.test.android.data.model.CourseBugFieldItemSuggestionData

/** One field of a course task's bug report, with its error mark and the AI's suggestion on it. */
data class CourseBugField(
    val type: BugFieldType,
    val value: String = "",
    val files: List<UploadFileData> = emptyList(),
    val isError: Boolean = false,
    val suggestion: CourseBugFieldItemSuggestionData? = null
)

/**
 * The report's fields and the AI's answer on them: its summary and the tester's vote (null: none).
 * A state made only to be stored (a field edit the screen already shows) needs no redraw.
 */
data class AiState(
    val summary: String = "",
    val feedback: Boolean? = null,
    val attachments: List<CourseBugField> = emptyList(),
    private val redraw: Boolean = true
) {
    fun isRefreshNeeded(): Boolean = redraw
}
