/*
 * Holds one step's execution: its outcome, the tester's answer, attachments and the bugs filed
 * against it, built from a nullable server info. Its Parcelable is written by hand: fields go out
 * in the order CREATOR reads them, and nested lists go through their element types' creators.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.files.UploadFileData
import io.test.android.api.response.TestCaseStepExecutionInfo
import kotlinx.parcelize.parcelableCreator

data class TestCaseStepExecutionData(
    val id: String = "",
    val stepExecutionStatus: TestCaseStepExecutionStatus = TestCaseStepExecutionStatus.NONE,
    val testerAnswer: String = "",
    val attachments: List<AttachmentData> = emptyList(),
    val bugs: List<TestCaseShortBugData> = emptyList()
) : Parcelable {
    constructor(info: TestCaseStepExecutionInfo?) : this(
        id = info?.id.orEmpty(),
        stepExecutionStatus = TestCaseStepExecutionStatus.findStatus(info?.status),
        testerAnswer = info?.testerAnswer.orEmpty(),
        attachments = info?.attachments.orEmpty().map { AttachmentData(it) },
        bugs = info?.testCaseBugs.orEmpty().map { TestCaseShortBugData(it) } +
            info?.testCaseBugReproductions.orEmpty().map { TestCaseShortBugData(it.bug, it) }
    )

    /**
     * Recomputed on every read, so each access builds new UploadFileData objects from the
     * attachments.
     */
    val uploadedAttachmentFiles: List<UploadFileData> get() = attachments.map { UploadFileData(it) }

    val isPassedStatus: Boolean get() = stepExecutionStatus == TestCaseStepExecutionStatus.PASSED

    val isFailedStatus: Boolean get() = stepExecutionStatus == TestCaseStepExecutionStatus.FAILED

    val isBlockedStatus: Boolean get() = stepExecutionStatus == TestCaseStepExecutionStatus.CAN_NOT_TEST

    override fun describeContents(): Int = 0

    /** The status travels by its constant name; the order must match createFromParcel. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(stepExecutionStatus.name)
        parcel.writeString(testerAnswer)
        parcel.writeTypedList(attachments)
        parcel.writeTypedList(bugs)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestCaseStepExecutionData> {
            override fun createFromParcel(parcel: Parcel) = TestCaseStepExecutionData(
                id = parcel.readString()!!,
                stepExecutionStatus = TestCaseStepExecutionStatus.valueOf(parcel.readString()!!),
                testerAnswer = parcel.readString()!!,
                attachments = parcel.createTypedArrayList(parcelableCreator<AttachmentData>())!!,
                bugs = parcel.createTypedArrayList(parcelableCreator<TestCaseShortBugData>())!!
            )

            override fun newArray(size: Int) = arrayOfNulls<TestCaseStepExecutionData>(size)
        }
    }
}
