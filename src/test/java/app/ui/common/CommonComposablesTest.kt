package app.ui.common

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.test.android.data.model.ActiveTaskData
import io.test.android.invitations.singleTask.TaskState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonComposablesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun tappingAStarReportsItsRatingOnlyWhenEnabled() {
        val ratings = mutableListOf<Int>()
        var enabled by mutableStateOf(false)
        compose.setContent { FeedbackStarRating(rating = 1, enabled = enabled, onRatingChanged = { ratings += it }) }

        compose.onAllNodes(hasClickAction())[2].performClick()
        enabled = true
        compose.onAllNodes(hasClickAction())[2].performClick()

        assertEquals(listOf(3), ratings)
    }

    @Test
    fun activeTaskCardShowsTheTimeLeftOrLeadsToTheTaskThatBlocksThisOne() {
        val opened = mutableListOf<Intent>()
        var state by mutableStateOf<TaskState>(TaskState.Running(remainingTimeSeconds = 125, totalTimeSeconds = 600))
        compose.setContent { ActiveTaskCard(activeTaskState = state, onReturnToActiveTaskAction = { opened += it }) }

        compose.onNodeWithText("Active session").assertExists()
        compose.onNodeWithText("02:05").assertExists()
        state = TaskState.BlockedByAnotherTask(ActiveTaskData(taskId = "41", title = "Web task"))
        compose.onNodeWithText("Go to web").performClick()

        assertEquals(listOf("https://tester.example/"), opened.map { it.dataString })
    }
}
