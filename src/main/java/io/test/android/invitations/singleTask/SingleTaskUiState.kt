package io.test.android.invitations.singleTask

/** What the single-task screen shows: a message while loading or after a failure, or the task. */
sealed class SingleTaskUiState {
    data class Redirect(val url: String) : SingleTaskUiState()
    data class Loading(val message: String) : SingleTaskUiState()
    data class Content(val data: SingleTaskWithExecutionData) : SingleTaskUiState()
}
