package app.courses.ui

import io.test.android.data.model.AcademyCourseGroupData

/** The courses tab: not yet loaded, the course groups, or a failure with its message. */
sealed interface CoursesState {
    data object InitialState : CoursesState
    data class SuccessState(val courseGroups: List<AcademyCourseGroupData>) : CoursesState
    data class ErrorState(val message: String) : CoursesState
}
