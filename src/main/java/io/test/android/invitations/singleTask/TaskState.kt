/*
 * Models a task as inactive, running with a countdown, or blocked by another active task. Running
 * derives a progress fraction and a display string from its second counts.
 */
package io.test.android.invitations.singleTask

import io.test.android.data.model.ActiveTaskData

sealed interface TaskState {
    data object Inactive : TaskState

    data class Running(
        val remainingTimeSeconds: Int,
        val totalTimeSeconds: Int,
        val header: String = ""
    ) : TaskState {
        /**
         * Remaining divided by total gives 30/120 = 0.25. Values above total clamp to 1, and a
         * zero or negative total gives 0.
         */
        val progress: Float
            get() = if (totalTimeSeconds > 0) {
                (remainingTimeSeconds.toFloat() / totalTimeSeconds.toFloat()).coerceIn(0f, 1f)
            } else 0f

        // hh:mm when at least an hour remains, otherwise mm:ss
        fun formatRemainingTime(): String {
            // For 3725 s, leading is 1 and trailing is (125)/60 = 2, giving "01:02" with seconds
            // dropped. For 125 s the else branch gives 2 and 5, which is "02:05".
            var leading = remainingTimeSeconds / 3600
            val trailing: Int
            if (leading > 0) {
                trailing = (remainingTimeSeconds % 3600) / 60
            } else {
                leading = remainingTimeSeconds / 60
                trailing = remainingTimeSeconds % 60
            }
            
            return String.format("%02d:%02d", leading, trailing)
        }
    }

    data class BlockedByAnotherTask(val activeTaskData: ActiveTaskData) : TaskState

}
