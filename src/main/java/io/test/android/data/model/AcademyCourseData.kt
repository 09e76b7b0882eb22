package io.test.android.data.model

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/** An academy course; the empty default stands for "no course". */
@Parcelize
data class AcademyCourseData(
    val id: String = "",
    @Json(name = "title") val courseTitle: String = "",
    @Json(name = "status") val courseStatus: String = "",
    @Json(name = "description") val courseDescription: String = "",
    /** The page to resume at; blank when the course has none (not started with pages, or finished). */
    @Json(name = "current_page_id") val currentPageId: String = "",
    @Json(name = "modules") val modules: List<AcademyCourseData> = emptyList(),
    @Json(name = "parent_course") val parentCourse: ParentCourseData = ParentCourseData()
) : Parcelable {
    val isNotEmpty: Boolean get() = id.isNotBlank()
}

/** The course a module belongs to; blank ids when the course is not a module. */
@Parcelize
data class ParentCourseData(
    val id: String = "",
    @Json(name = "current_page_id") val currentPageId: String = ""
) : Parcelable
