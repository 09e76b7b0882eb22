/*
 * Parcelable models of a course summary and its pages, where every absent value defaults to blank
 * or empty.
 */
package io.test.android.data.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/** A course's overview: its pages and how far the tester got. */
@Parcelize
data class CourseSummaryData(
    val courseId: String = "",
    val course: AcademyCourseData = AcademyCourseData(),
    val pages: List<CourseSummaryPageData> = emptyList()
) : Parcelable {
    /**
     * A summary counts as loaded only when courseId has non-whitespace text, so the default blank
     * id reads as empty.
     */
    val isNotEmpty: Boolean get() = courseId.isNotBlank()
}

@Parcelize
data class CourseSummaryPageData(
    val id: String = "",
    val title: String = "",
    @Json(name = "completed") val isCompleted: Boolean = false
) : Parcelable
