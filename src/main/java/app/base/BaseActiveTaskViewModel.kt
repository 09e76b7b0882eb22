package app.base

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.repository.ActiveTaskRepository
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.RemainingTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.TimeFormatter

/**
 * A screen of a timed task: keeps the tester's active task and counts its session's time down.
 */
abstract class BaseActiveTaskViewModel(
    private val activeTaskRepository: ActiveTaskRepository,
    @JvmField protected val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    private val mutableActiveTask = MutableLiveData<ActiveTaskData>()
    val activeTask: LiveData<ActiveTaskData> = mutableActiveTask

    private val mutableRemainingTime = MutableLiveData<RemainingTime>()
    val remainingTime: LiveData<RemainingTime> = mutableRemainingTime

    private var timerJob: Job? = null

    fun applyActiveTask(data: ActiveTaskData) {
        mutableActiveTask.value = data
    }

    /** The active task changed on the server (a task started or ended): the timer stops and the task is read anew. */
    fun resetActiveTask() {
        timerJob?.cancel()
        refreshActiveTask()
    }

    /** Reads the active task; a failed read leaves the last one. */
    fun refreshActiveTask() {
        viewModelScope.launch {
            val result = activeTaskRepository.fetchActiveTask()
            if (result is ApiResult.Success) applyActiveTask(result.data)
        }
    }

    /** The screen is shown again: its active task may have changed meanwhile. */
    fun setActive() {
        refreshActiveTask()
    }

    /**
     * Counts timeLeft seconds (of a session of total seconds) down once a second, publishing each
     * remaining time; any earlier count stops.
     */
    fun startTimer(timeLeft: Int, total: Int) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            var left = timeLeft
            while (true) {
                mutableRemainingTime.value = remainingTime(left, total)
                if (left <= 0) break
                delay(1000)
                left--
            }
        }
    }

    fun updateTimer(timeLeft: Int, total: Int) = startTimer(timeLeft, total)

    fun setTimeLeft(timeLeft: Int, total: Int) = startTimer(timeLeft, total)

    private fun remainingTime(left: Int, total: Int) = RemainingTime(
        shouldWarn = left in 1 until WARNING_SECONDS,
        isFinished = left <= 0,
        progress = if (total > 0) left.coerceAtLeast(0) * 100 / total else 0,
        formattedTime = listOf(left / 3600, left % 3600 / 60, left % 60)
            .joinToString(":") { TimeFormatter.twoDigits(it.coerceAtLeast(0)) }
    )

    private companion object {
        const val WARNING_SECONDS = 5 * 60
    }
}
