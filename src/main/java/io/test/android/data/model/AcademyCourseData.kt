package io.test.android.data.model

import android.os.Parcelable
import androidx.annotation.ColorRes
import com.squareup.moshi.Json
import io.test.android.R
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
    @Json(name = "parent_course") val parentCourse: ParentCourseData = ParentCourseData(),
    @Json(name = "modules_progress") val modulesProgress: String = "",
    @Json(name = "icon_url") val courseIconUrl: String = "",
    @Json(name = "icon_name") val courseIconName: String = "",
    @Json(name = "status_type") val statusKey: String = "",
    @Json(name = "locked") val isLocked: Boolean = false,
    @Json(name = "unlock_conditions") val unlockConditions: CourseUnlockConditionsData = CourseUnlockConditionsData()
) : Parcelable {
    val isNotEmpty: Boolean get() = id.isNotBlank()

    val statusType: CourseStatusType get() = CourseStatusType.findType(statusKey)
}

/** A course's state, with the colours of its card's top band and of the text and icon on it. */
enum class CourseStatusType(@ColorRes val topBgColor: Int, @ColorRes val tintColor: Int) {
    LOCKED(R.color.Gray, R.color.White),
    IN_PROGRESS(R.color.colorPrimaryBlue, R.color.White),
    COMPLETED(R.color.Green, R.color.White),
    NOT_STARTED(R.color.colorPrimary, R.color.White);

    companion object {
        fun findType(key: String?) = entries.firstOrNull { it.name.equals(key, true) } ?: NOT_STARTED
    }
}

/** What unlocks a locked course: a description and each condition, met or not. */
@Parcelize
data class CourseUnlockConditionsData(
    val description: String = "",
    val conditions: List<CourseUnlockConditionData> = emptyList()
) : Parcelable

@Parcelize
data class CourseUnlockConditionData(val description: String = "", val filled: Boolean = false) : Parcelable

/** A named group of academy courses, as the courses tab lists them. */
data class AcademyCourseGroupData(
    @Json(name = "name") val groupName: String = "",
    val courses: List<AcademyCourseData> = emptyList()
)

/** The course a module belongs to; blank ids when the course is not a module. */
@Parcelize
data class ParentCourseData(
    val id: String = "",
    @Json(name = "current_page_id") val currentPageId: String = ""
) : Parcelable
