/*
 * Backs a single-task screen: public calls start, reload, act on or comment on the task through
 * the repositories, and results come back as screen state (StateFlow), timer state and one-off
 * events (SharedFlow). Every successful result goes through handleTaskData, which adds the active
 * task data, publishes Content and then has updateState derive the TaskState and restart the
 * countdown. Any failure replaces the screen state with Loading carrying the error message.
 * countdownEnded emits true when the timer reaches zero, and false when the task comes back
 * blocked or is rejected. url emits the address to open.
 */
package io.test.android.invitations.singleTask

import analytics.AnalyticsManager
import android.net.Uri
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.CustomSingleTaskData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.network.ApiResult
import app.repository.ActiveTaskRepository
import repository.SingleTaskRepository
import app.repository.WebSSOLoginRepository
import app.singletask.ui.SingleTaskAction

class CustomSingleTaskViewModel(
    private val taskId: String,
    analyticsManager: AnalyticsManager,
    private val repository: SingleTaskRepository,
    private val activeTaskRepository: ActiveTaskRepository,
    private val webSSOLoginRepository: WebSSOLoginRepository,
) : BaseViewModel(analyticsManager) {
    /**
     * The single countdown coroutine; startCountdown cancels it before starting another, so only
     * one ticker runs at a time.
     */
    private var job: Job? = null
    /**
     * Loading with an empty message is the starting state, and the same type holds error text
     * after a failed call.
     */
    private val mutableViewState = MutableStateFlow<SingleTaskUiState>(SingleTaskUiState.Loading(""))

    val state: StateFlow<SingleTaskUiState> = mutableViewState
    /**
     * Stays Inactive until the first task data arrives through updateState.
     */
    private val mutableTaskState = MutableStateFlow<TaskState>(TaskState.Inactive)

    val taskState: StateFlow<TaskState> = mutableTaskState
    /**
     * These event flows have no replay, so a value emitted while nothing is collecting is lost.
     */
    private val mutableUrl = MutableSharedFlow<String>()
    val url: SharedFlow<String> = mutableUrl.asSharedFlow()

    private val mutableCountdownEnded = MutableSharedFlow<Boolean>()
    val countdownEnded = mutableCountdownEnded.asSharedFlow()

    private val mutableLoading = MutableStateFlow(false)
    private val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    /**
     * Compose state read through isSubmitting; only startSingleTask sets it, for the length of its
     * call.
     */
    private val submitting = mutableStateOf(false)
    private fun setSubmitting(value: Boolean) {
        submitting.value = value
    }

    private val countdown = mutableIntStateOf(0)

    private fun startCountdown() {
        job?.cancel()
        val task = mutableTaskState.value

        // On this early return the old job is already cancelled but the countdown value is left as
        // it was.
        if (task !is TaskState.Running || task.remainingTimeSeconds <= 0) {
            return
        }

        countdown.intValue = task.remainingTimeSeconds
        // Ticks the remaining time down once per second and signals when it reaches zero.
        job =
            viewModelScope.launch {
                // Each tick rebuilds the state from the task captured at start, so any other
                // TaskState change made meanwhile is overwritten. Example from 3 seconds: after
                // about 1, 2 and 3 seconds the state shows 2, 1 and 0, and at 0 true is emitted.
                if (countdown.intValue < 0) return@launch
                delay(1000)
                do {
                    countdown.intValue--
                    mutableTaskState.update {
                        task.copy(remainingTimeSeconds = countdown.intValue)
                    }
                    if (countdown.intValue == 0) {
                        mutableCountdownEnded.emit(true)
                        // cancelCountdown cancels this same job, so the delay below throws
                        // cancellation and the loop ends after emitting once.
                        cancelCountdown()
                    }
                    if (countdown.intValue < 0) return@launch
                    delay(1000)
                } while (true)
            }
    }

    /**
     * Loading is raised only around the network call; the view state changes only through the
     * branches below.
     */
    private fun fetchTask(singleTaskId: String) {
        viewModelScope.launch {
            mutableLoading.value = true
            when (val result = repository.fetchTask(taskId, singleTaskId)) {
                is ApiResult.Success -> {
                    val singleTask = result.data
                    // A blocked execution ends the flow; any other result is shown.
                    if (singleTask.execution.isBlocked()) {
                        trackEndedWithTrouble(taskId)
                        mutableCountdownEnded.emit(false)
                    } else handleTaskData(singleTask)
                }

                is ApiResult.Failure ->
                    mutableViewState.update {
                        SingleTaskUiState.Loading(result.error.message ?: "")
                    }
            }
            mutableLoading.value = false
        }
    }

    /**
     * Does nothing unless Content is showing with a non-blank external submission URL.
     */
    fun openWebSSO() {
        val state = mutableViewState.value
        if (state is SingleTaskUiState.Content) {
            val url = state.data.externalSubmissionUrl
            if (!url.isBlank()) {
                loadWebSSOUrl(url)
            }
        }
    }

    private fun trackAction(
        action: SingleTaskAction,
        taskId: String,
    ) {
        val event =
            when (action) {
                SingleTaskAction.ACCEPT -> "custom_single_task_accepted"
                // CONFIRM maps to an empty name, so the blank check below sends no event for it.
                SingleTaskAction.CONFIRM -> ""
                SingleTaskAction.REJECT -> "custom_single_task_rejected"
                SingleTaskAction.START -> "custom_single_task_started"
            }
        if (!event.isBlank()) {
            getAnalyticsManager().trackEvent(
                event = event,
                metaData = mapOf("custom_task_id" to taskId),
            )
        }
    }

    fun isSubmitting(): Boolean = submitting.value

    /**
     * Runs only on a successful response, after the state has been handled.
     */
    fun performAction(actionType: SingleTaskAction) {
        viewModelScope.launch {
            mutableLoading.value = true
            when (val result = repository.performAction(taskId, actionType)) {
                is ApiResult.Success -> {
                    // A reject ends the flow with false and ignores the returned data; all other
                    // actions show the returned task.
                    if (actionType == SingleTaskAction.REJECT) {
                        mutableCountdownEnded.emit(false)
                    } else {
                        handleTaskData(result.data)
                    }
                    trackAction(actionType, taskId)
                }

                is ApiResult.Failure ->
                    mutableViewState.update {
                        SingleTaskUiState.Loading(result.error.message ?: "")
                    }
            }
            mutableLoading.value = false
        }
    }

    private fun trackEndedWithTrouble(taskId: String) {
        getAnalyticsManager().trackEvent(
            event = "custom_single_task_ended_with_trouble",
            metaData = mapOf("custom_task_id" to taskId),
        )
    }

    private fun trackFormAccessed(taskId: String) {
        getAnalyticsManager().trackEvent(
            event = "custom_single_task_form_accessed",
            metaData = mapOf("custom_task_id" to taskId),
        )
    }

    /**
     * Also resets the value to zero, so a later startCountdown always begins from the task's own
     * remaining time.
     */
    fun cancelCountdown() {
        job?.cancel()
        countdown.intValue = 0
    }

    fun reloadTask() {
        // The screen's own taskId is passed as both ids to repository.fetchTask.
        fetchTask(taskId)
    }

    fun trackAccessed(taskId: String) {
        getAnalyticsManager().trackEvent(
            event = "custom_single_task_accessed",
            metaData = mapOf("custom_task_id" to taskId),
        )
    }

    private fun updateState(data: SingleTaskWithExecutionData) {
        mutableTaskState.update {
            data.taskState()
        }
        startCountdown()
    }

    /**
     * If the active task can't be fetched, a default ActiveTaskData is used, so the content is
     * still shown.
     */
    private suspend fun handleTaskData(data: CustomSingleTaskData) {
        val activeTask =
            when (val result = activeTaskRepository.fetchActiveTask()) {
                is ApiResult.Success -> result.data
                is ApiResult.Failure -> ActiveTaskData()
            }
        val singleTaskWithExecutionData = SingleTaskWithExecutionData(data, activeTask)
        mutableViewState.update {
            SingleTaskUiState.Content(singleTaskWithExecutionData)
        }
        // Runs after Content is published, so the timer only starts once the screen has its data.
        updateState(singleTaskWithExecutionData)
    }

    fun startSingleTask(singleTaskId: String = "") {
        viewModelScope.launch {
            setSubmitting(true)
            // A blank argument falls back to the screen's taskId.
            val id = if (singleTaskId.isBlank()) taskId else singleTaskId
            when (val result = repository.startSingleTask(id)) {
                is ApiResult.Success -> handleTaskData(result.data)
                is ApiResult.Failure ->
                    mutableViewState.update {
                        SingleTaskUiState.Loading(result.error.message ?: "")
                    }
            }
            setSubmitting(false)
        }
    }

    private fun loadWebSSOUrl(url: String) {
        viewModelScope.launch {
            mutableLoading.value = true
            // A token is requested and, if one is returned, added to the form URL as a "token"
            // query parameter; the URL's existing parameters are kept.
            when (val result = webSSOLoginRepository.getToken("single_task")) {
                is ApiResult.Success -> {
                    val ssoUrl =
                        runCatching {
                            Uri.parse(url)
                                .buildUpon()
                                .appendQueryParameter("token", result.data)
                                .build()
                                .toString()
                        }.getOrDefault(url)
                    // Only the path with a token is tracked as a form access.
                    trackFormAccessed(taskId)
                    mutableUrl.emit(ssoUrl)
                }

                is ApiResult.Failure -> mutableUrl.emit(url)
            }
            mutableLoading.value = false
        }
    }

    fun submitComment() {
        // The comment is read from the Content captured here; edits made after this point are not
        // sent.
        val state = mutableViewState.value as? SingleTaskUiState.Content ?: return
        viewModelScope.launch {
            mutableLoading.value = true
            when (val result = repository.submitComment(taskId, state.data.unableToExecuteComment)) {
                is ApiResult.Success -> handleTaskData(result.data)
                is ApiResult.Failure ->
                    mutableViewState.update { SingleTaskUiState.Loading(result.error.message ?: "") }
            }
            mutableLoading.value = false
        }
    }

    /**
     * Local edit only, with no network call; while the state is not Content the input is dropped.
     */
    fun updateComment(comment: String) {
        val state = mutableViewState.value
        if (state is SingleTaskUiState.Content) {
            mutableViewState.value =
                SingleTaskUiState.Content(state.data.copy(unableToExecuteComment = comment))
        }
    }

    override fun onCleared() {
        // Stops the ticker and zeroes the countdown before the ViewModel is torn down.
        cancelCountdown()
        super.onCleared()
    }
}
