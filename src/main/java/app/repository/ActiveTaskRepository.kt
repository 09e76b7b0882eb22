package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.response.CurrentActivityInfo
import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.ActiveTaskType
import io.test.android.data.model.TestCycleData
import tester.api.TesterApi

/** The task the tester is running now: the first of the current activities, or an empty one. */
class ActiveTaskRepository(private val api: TesterApi) {

    suspend fun fetchActiveTask(): ApiResult<ActiveTaskData> =
        withApiCall { api.getCurrentActivity().activities?.firstOrNull()?.toData() ?: ActiveTaskData() }
}

/** A current activity as the task it opens. */
fun CurrentActivityInfo.toData() = ActiveTaskData(
    id = id.orEmpty(),
    taskId = taskId.orEmpty(),
    taskType = ActiveTaskType.values().firstOrNull { it.name.equals(taskType, ignoreCase = true) },
    testCycleId = testCycleId.orEmpty(),
    title = title.orEmpty(),
    timeLeft = timeLeft ?: 0,
    totalLength = totalLength ?: 0,
    testCycleData = testCycle?.let { TestCycleData(it) }
)
