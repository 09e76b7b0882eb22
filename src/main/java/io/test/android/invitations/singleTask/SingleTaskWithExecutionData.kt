/*
 * Pairs a single task with the tester's currently active task and derives the flags and state the
 * invitation screen needs. The display fields are copied from singleTask once, when the object is
 * built. The methods combine the task's execution and reservation data with whether activeTask is
 * empty. taskState tells apart three cases: nothing running, this task running, and another task
 * running.
 */
package io.test.android.invitations.singleTask

import io.test.android.data.model.ActiveTaskData
import io.test.android.data.model.CustomSingleTaskData
import io.test.android.data.model.SingleTaskExecutionData
import io.test.android.data.model.SingleTaskPreconditionData
import io.test.android.data.model.SingleTaskReservationData
import io.test.android.data.model.SingleTaskStatusType

data class SingleTaskWithExecutionData(
    val singleTask: CustomSingleTaskData = CustomSingleTaskData(),
    private val activeTask: ActiveTaskData = ActiveTaskData(),
    val unableToExecuteComment: String = ""
) {
    val title = singleTask.title
    val description = singleTask.description
    val instructions = singleTask.instructions
    val iconUrl = singleTask.iconUrl
    val externalSubmissionUrl = singleTask.externalSubmissionUrl
    val urlInfo = singleTask.urlInfo

    val precondition: SingleTaskPreconditionData = singleTask.precondition
    val reservation: SingleTaskReservationData = singleTask.reservation
    val execution: SingleTaskExecutionData = singleTask.execution
    val info: CustomSingleTaskData = singleTask
    val taskContentInfo = singleTask.urlInfo

    /** A pending task is an invitation, answered with accept or reject while no other task runs. */
    val isInvited = singleTask.status.status == SingleTaskStatusType.PENDING
    val canRespond = activeTask.isEmpty()
    val hasNoActiveTask = activeTask.isEmpty()

    /**
     * Starting needs neither an execution nor a reservation. Then it is allowed if nothing is
     * active, or if the task has a precondition. For example, with another task active and an
     * empty precondition, the result is false.
     */
    fun canStart() = hasNoExecutionOrReservation() && (activeTask.isEmpty() || singleTask.precondition.isNotEmpty())

    /**
     * True only when there is a reservation without an execution, no task is active, and the
     * tester has confirmed reading the reservation.
     */
    fun isReservationConfirmed() = hasReservationOnly() && activeTask.isEmpty() && singleTask.reservation.testerReadConfirmed

    fun taskState() = when {
        activeTask.isEmpty() -> TaskState.Inactive
        // The active task counts as this one when its taskId equals singleTask.id. The running
        // state then carries its time left and total length.
        activeTask.taskId == singleTask.id -> TaskState.Running(activeTask.timeLeft, activeTask.totalLength)
        else -> TaskState.BlockedByAnotherTask(activeTask)
    }

    /**
     * The isNotEmpty() checks are negated, so this is true only when both the execution and the
     * reservation are empty.
     */
    fun hasNoExecutionOrReservation() = !singleTask.execution.isNotEmpty() && !singleTask.reservation.isNotEmpty()

    fun hasReservationOnly() = !singleTask.execution.isNotEmpty() && singleTask.reservation.isNotEmpty()
}
