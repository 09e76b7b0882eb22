/*
 * Records one bug reproduction report: whether the bug could be reproduced, on which device and
 * with which attachments. The bug id comes from the caller rather than from the report, and
 * missing report fields become an empty id, false, a default device or an empty list. Parcelling
 * writes the fixed fields, then the attachment count, then each attachment, and the Parcel
 * constructor reads them back in that same order.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable

import io.test.android.api.response.SubmittedBugReproductionReport
import kotlinx.parcelize.parcelableCreator

import java.util.ArrayList

data class TestCaseSubmitBugReproductionData(
    val id: String = "",
    val bugId: String = "",
    val canReproduce: Boolean = false,
    val deviceData: DeviceData = DeviceData(),
    val attachmentData: List<AttachmentData>
) : Parcelable {

    constructor(bugId: String, info: SubmittedBugReproductionReport?) : this(
        id = info?.id.orEmpty(),
        bugId = bugId,
        canReproduce = info?.canReproduce ?: false,
        deviceData = DeviceData(info?.deviceItem),
        attachmentData = info?.attachments?.map { AttachmentData(it) }.orEmpty()
    )

    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        bugId = parcel.readString()!!,
        canReproduce = parcel.readInt() != 0,
        deviceData = DeviceData.CREATOR.createFromParcel(parcel),
        attachmentData = parcel.readInt().let { size ->
            ArrayList<AttachmentData>(size).also {
                for (i in 0 until size) {
                    it.add(parcelableCreator<AttachmentData>().createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(bugId)
        parcel.writeInt(if (canReproduce) 1 else 0)
        deviceData.writeToParcel(parcel, flags)
        // The count must come before the items because the reader has no other way to know where
        // the list ends.
        parcel.writeInt(attachmentData.size)
        attachmentData.forEach { attachment ->
            attachment.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestCaseSubmitBugReproductionData> {
        override fun createFromParcel(parcel: Parcel): TestCaseSubmitBugReproductionData {
            return TestCaseSubmitBugReproductionData(parcel)
        }

        override fun newArray(size: Int): Array<TestCaseSubmitBugReproductionData?> {
            return arrayOfNulls(size)
        }
    }
}
