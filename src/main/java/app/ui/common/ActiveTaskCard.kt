/*
 * Picks the card to show for the current task state. A running task shows its progress and
 * remaining time. A task blocked by another task shows a card whose action passes the caller an
 * intent for that other task. An inactive state draws nothing.
 */
package app.ui.common

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import io.test.android.invitations.singleTask.TaskState

@Composable
fun ActiveTaskCard(
    modifier: Modifier = Modifier,
    activeTaskState: TaskState,
    onReturnToActiveTaskAction: (Intent) -> Unit,
) {
    when (activeTaskState) {
        is TaskState.Running -> {
            ActiveTaskInProgressCard(
                modifier = modifier,
                progress = activeTaskState.progress,
                title = activeTaskState.header,
                progressText = activeTaskState.formatRemainingTime(),
            )
        }
        is TaskState.BlockedByAnotherTask -> {
            // Read in composable scope because the onAction lambda is not composable and cannot
            // read LocalContext itself.
            val context = LocalContext.current
            CurrentTaskBlockedByOtherTaskCard(
                modifier = modifier,
                isWeb = !activeTaskState.activeTaskData.isTaskTypeSupported,
                onAction = {
                    onReturnToActiveTaskAction(
                        activeTaskState.activeTaskData.getIntentToNavigate(context),
                    )
                },
            )
        }
        is TaskState.Inactive -> { }
    }
}
