/*
 * Two-state UI model: Hidden carries nothing, while Shown carries a course title and its unlock
 * conditions.
 */
package app.courses.ui

import io.test.android.data.model.CourseUnlockConditionsData

sealed interface CourseUnlockState {
    data object Hidden : CourseUnlockState

    data class Shown(
        val courseTitle: String,
        val conditions: CourseUnlockConditionsData,
    ) : CourseUnlockState
}
