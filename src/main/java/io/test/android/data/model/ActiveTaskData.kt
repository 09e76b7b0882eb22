package io.test.android.data.model

/**
 * The task the tester is running now. A null taskType is a task the app cannot open; timeLeft and
 * totalLength are seconds.
 */
data class ActiveTaskData(
    val id: String = "",
    val taskId: String = "",
    val taskType: ActiveTaskType? = null,
    val testCycleId: String = "",
    val title: String = "",
    val timeLeft: Int = 0,
    val totalLength: Int = 0
) {
    val isTaskTypeSupported: Boolean get() = taskType != null

    fun isEmpty(): Boolean = taskId.isBlank()
}
