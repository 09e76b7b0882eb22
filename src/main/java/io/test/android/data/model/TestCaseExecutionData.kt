/*
 * Wraps one test case execution's id, status and step figures, taken from a nullable server info,
 * and writes its Parcelable by hand so the status crosses a parcel as its enum constant name.
 * writeToParcel and CREATOR must write and read the fields in the same order.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.TestCaseExecutionInfo

data class TestCaseExecutionData(
    val id: String = "",
    val status: TestCaseStatus = TestCaseStatus.NONE,
    val stepCount: Int = 0,
    val hasFailedStep: Boolean = false
) : Parcelable {
    constructor(info: TestCaseExecutionInfo?) : this(
        id = info?.id.orEmpty(),
        status = TestCaseStatus.findStatus(info?.status),
        stepCount = info?.stepCount ?: 0,
        hasFailedStep = info?.hasFailedStep == true
    )

    override fun describeContents(): Int = 0

    /** status travels by its constant name. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(status.name)
        parcel.writeInt(stepCount)
        parcel.writeInt(if (hasFailedStep) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestCaseExecutionData> {
            override fun createFromParcel(parcel: Parcel) = TestCaseExecutionData(
                id = parcel.readString()!!,
                status = TestCaseStatus.valueOf(parcel.readString()!!),
                stepCount = parcel.readInt(),
                hasFailedStep = parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<TestCaseExecutionData>(size)
        }
    }
}
