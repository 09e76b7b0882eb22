/*
 * Holds one test case step during execution, together with the execution records of its test case
 * and of the step itself, and the bugs already known for it. A step comes either from a nullable
 * API response, where each missing value falls back to an empty string, -1, 0, false or an empty
 * list, or from a Parcel. writeToParcel and the Parcel constructor must keep the same field order,
 * since the parcel carries no field names. The helper methods work out navigation state from the
 * neighbour ids and treat a blank id at position 0 as the precondition.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable

import io.test.android.R
import io.test.android.api.response.TestCaseStepWithExecutionInfo
import kotlinx.parcelize.parcelableCreator

data class TestCaseStepWithExecutionData(
    val stepId: String = "",
    val description: String = "",
    val position: Int = -1,
    val previousStepId: String = "",
    val nextStepId: String = "",
    val testerQuestion: String = "",
    val needAttachment: Boolean = false,
    val timeLeft: Int = 0,
    val totalLength: Int = 0,
    val testCaseExecution: TestCaseExecutionData = TestCaseExecutionData(),
    val stepExecution: TestCaseStepExecutionData = TestCaseStepExecutionData(),
    val isInitialState: Boolean = false,
    val knownBugs: List<TestCaseShortBugData> = emptyList()
) : Parcelable {

    /**
     * Continuing needs both a following step and a step execution whose status is not
     * CAN_NOT_TEST, so on the last step this is false whatever the status.
     */
    fun canContinue(): Boolean {
        return hasNextStep() &&
                stepExecution.stepExecutionStatus != TestCaseStepExecutionStatus.CAN_NOT_TEST
    }

    fun getDisplayTitle(): String {
        // The precondition shows a fixed title instead of its description.
        return when {
            isPreCondition() -> "Precondition"
            else -> description
        }
    }

    val getIcon: Int
        get() {
            return when {
                isPreCondition() -> R.drawable.ic_orange_circle
                else -> R.drawable.ic_clock_filled
            }
        }

    fun getStepCountText(): String {
        return testCaseExecution.stepCount.toString()
    }

    fun hasNextStep(): Boolean {
        return !nextStepId.isBlank()
    }

    fun hasPreviousStep(): Boolean {
        return !previousStepId.isBlank()
    }

    fun isNotEmpty(): Boolean {
        // A step counts as present when it has an id, or when it is the id-less position 0 entry
        // linked to a neighbour; for example stepId "", position 0, nextStepId "s1" gives true,
        // while an all-default step gives false because its position is -1.
        return !stepId.isBlank() || (position == 0 && (!previousStepId.isBlank() || !nextStepId.isBlank()))
    }

    // A step without an id at position 0 stands for the test case's precondition
    fun isPreCondition(): Boolean {
        return stepId.isBlank() && position == 0
    }

    /**
     * isInitialState is passed positionally and is always true here, unlike its false default; a
     * null info gives a default step with position -1 and isInitialState true.
     */
    constructor(info: TestCaseStepWithExecutionInfo?) : this(
        stepId = info?.id.orEmpty(),
        description = info?.description.orEmpty(),
        position = info?.position ?: -1,
        previousStepId = info?.previousStep?.id.orEmpty(),
        nextStepId = info?.nextStep?.id.orEmpty(),
        testerQuestion = info?.testerQuestion.orEmpty(),
        needAttachment = info?.needAttachment ?: false,
        timeLeft = info?.timeLeft ?: 0,
        totalLength = info?.totalLength ?: 0,
        testCaseExecution = TestCaseExecutionData(info?.testCaseExecution),
        stepExecution = TestCaseStepExecutionData(info?.testCaseStepExecution),
        true,
        knownBugs = info?.knownBugs.orEmpty().map { TestCaseShortBugData(it) }
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them, and the two nested execution
     * objects consume their own part of the parcel in between.
     */
    constructor(parcel: Parcel) : this(
        stepId = parcel.readString()!!,
        description = parcel.readString()!!,
        position = parcel.readInt(),
        previousStepId = parcel.readString()!!,
        nextStepId = parcel.readString()!!,
        testerQuestion = parcel.readString()!!,
        needAttachment = parcel.readInt() != 0,
        timeLeft = parcel.readInt(),
        totalLength = parcel.readInt(),
        testCaseExecution = TestCaseExecutionData.CREATOR.createFromParcel(parcel),
        stepExecution = TestCaseStepExecutionData.CREATOR.createFromParcel(parcel),
        isInitialState = parcel.readInt() != 0,
        knownBugs = parcel.createTypedArrayList(parcelableCreator<TestCaseShortBugData>())!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stepId)
        parcel.writeString(description)
        parcel.writeInt(position)
        parcel.writeString(previousStepId)
        parcel.writeString(nextStepId)
        parcel.writeString(testerQuestion)
        // Booleans travel as 1 or 0 and are read back with != 0.
        parcel.writeInt(if (needAttachment) 1 else 0)
        parcel.writeInt(timeLeft)
        parcel.writeInt(totalLength)
        testCaseExecution.writeToParcel(parcel, flags)
        stepExecution.writeToParcel(parcel, flags)
        parcel.writeInt(if (isInitialState) 1 else 0)
        // Paired with createTypedArrayList in the Parcel constructor, which rebuilds each entry
        // with the TestCaseShortBugData creator.
        parcel.writeTypedList(knownBugs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestCaseStepWithExecutionData> {
        override fun createFromParcel(parcel: Parcel): TestCaseStepWithExecutionData {
            return TestCaseStepWithExecutionData(parcel)
        }

        override fun newArray(size: Int): Array<TestCaseStepWithExecutionData?> {
            return arrayOfNulls(size)
        }
    }
}
