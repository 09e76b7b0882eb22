/*
 * Fetches the feedback for one test cycle as soon as it is created and exposes the result as a
 * StateFlow of TestFeedbackViewState. A separate loading flag is held in Compose state.
 * loadFeedback can be called again to refetch, and it overwrites the state with each result.
 */
package composables

import analytics.AnalyticsManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.network.ApiResult
import app.dialogs.BaseViewModel
import app.repository.TestCycleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TestFeedbackViewModel(
    private val testCycleId: String,
    private val repository: TestCycleRepository,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {
    private val mutableState = MutableStateFlow(TestFeedbackViewState())
    val stateFlow: StateFlow<TestFeedbackViewState> = mutableState
    /**
     * Because this is Compose state rather than part of the flow, composables that read
     * isLoadingValue recompose when it changes.
     */
    private val isLoading = mutableStateOf(false)
    private fun updateLoading(loading: Boolean) {
        isLoading.value = loading
    }
    val isLoadingValue: Boolean get() = isLoading.value
    /**
     * Construction starts the first fetch, so testCycleId and repository must be usable by then.
     */
    init {
        loadFeedback()
    }

    fun loadFeedback() {
        viewModelScope.launch {
            updateLoading(true)
            when (val result = repository.getTestFeedback(testCycleId)) {
                is ApiResult.Success -> {
                    val feedback = result.data
                    // On success, the repository result replaces the whole state.
                    mutableState.value = feedback.copy(error = false, feedbackFetched = true)
                }
                is ApiResult.Failure -> {
                    // On failure, the header and meta text from the previous state are kept, while
                    // the questions are cleared. feedbackFetched is set to true in both branches,
                    // so the UI can tell that an attempt has finished.
                    mutableState.value = mutableState.value.copy(
                        questions = emptyList(),
                        error = true,
                        feedbackFetched = true
                    )
                }
            }

           updateLoading(false)
        }
    }

}
