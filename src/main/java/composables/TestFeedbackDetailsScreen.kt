/*
 * Gets its view model from Koin for the given cycle and redraws from its state flow. It shows a
 * list with either the error content or the header and questions, plus a fixed trailing item, and
 * an edit button laid over the bottom of the list.
 */
package composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.ErrorContent
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/** The feedback given on a test cycle, read-only, with a button to edit it. */
@Composable
fun TestFeedbackDetailsScreen(testCycleId: String, onEdit: () -> Unit) {
    // parametersOf hands testCycleId to the view model's Koin definition.
    val viewModel: TestFeedbackViewModel = koinViewModel { parametersOf(testCycleId) }
    // Each new state value recomposes the screen.
    val state by viewModel.stateFlow.collectAsState()
    Box(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            // On error the header and questions are left out entirely.
            if (state.error) {
                item { ErrorContent() }
            } else {
                item { Text(state.testFeedbackHeader, fontSize = 16.sp, modifier = Modifier.padding(vertical = 16.dp)) }
                item { TestFeedbackQuestionsView(state.questions) }
            }
            // This item is added in both branches.
            item(content = FeedbackDetailsSingletons.itemLambda)
        }
        // It is declared after the list in the Box, so it is drawn on top of the list, pinned to
        // the bottom.
        Button(
            onClick = onEdit,
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp),
            content = FeedbackDetailsSingletons.labelLambda,
        )
    }
}
