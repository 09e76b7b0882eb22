package io.test.android.data.model

import android.os.Parcelable
import com.squareup.moshi.Json
import items.CourseItem
import kotlinx.parcelize.Parcelize

/** A page of an academy course: text, a quiz, or a task. */
@Parcelize
data class CoursePageData(
    val id: String = "",
    @Json(name = "page_type") val pageType: CoursePageType = CoursePageType.UNKNOWN,
    @Json(name = "title") val title: String = "",
    @Json(name = "total_page_count") val totalPageCount: Int = 1,
    val course: AcademyCourseData = AcademyCourseData(),
    /** HTML; a page with several pages holds one per page in pages. */
    @Json(name = "content") val pageContent: String = "",
    @Json(name = "pages") val pages: List<String> = emptyList(),
    @Json(name = "image_url") val imageUrl: String = "",
    /** A YouTube video that goes with the page, watched full screen. */
    @Json(name = "video_id") val videoId: String = "",
    @Json(name = "answer_options") val answerOptions: List<PageAnswerOptionData> = emptyList(),
    @Json(name = "previous_page_id") val previousPageId: String = "",
    @Json(name = "course_task") val courseTask: CourseTaskData = CourseTaskData(),
    @Json(name = "rejection_reasons") val rejectionReason: List<CourseTaskRejectionReasonData> = emptyList(),
    @Json(name = "ai_suggestions") val aiSuggestionsMeta: AISuggestionsMetaData = AISuggestionsMetaData()
) : Parcelable

@Parcelize
data class PageAnswerOptionData(
    val id: String = "",
    val text: String = ""
) : Parcelable

@Parcelize
data class CourseTaskData(
    val resources: List<CourseItem> = emptyList(),
    @Json(name = "steps") val stepsHtml: List<String> = emptyList(),
    @Json(name = "notes_and_tips") val notesAndTipsText: String = "",
    @Json(name = "task_version_type") val taskVersionType: CourseTaskVersionType = CourseTaskVersionType.UNKNOWN,
    @Json(name = "attempts") val attemptsText: String = ""
) : Parcelable
