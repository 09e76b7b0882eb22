package achievements

import io.test.android.data.model.LearningActivityData

/** Either no dialog, or the learning activity whose info dialog shows. */
sealed interface SelectedActivityState {
    data object Hidden : SelectedActivityState
    data class Shown(val activity: LearningActivityData) : SelectedActivityState
}
