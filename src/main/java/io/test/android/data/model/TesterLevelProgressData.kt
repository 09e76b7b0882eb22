/*
 * Holds a tester's level progress (title, label, a preformatted progress string and two counts),
 * built from a nullable response with empty and zero defaults. It is made Parcelable by writing
 * three strings and then two ints, which Creator reads back in that order.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.TesterLevelProgressInfo

data class TesterLevelProgressData(
    val title: String = "",
    val label: String = "",
    val progress: String = "",
    val totalCount: Int = 0,
    val requiredCount: Int = 0
) : Parcelable {

    constructor(info: TesterLevelProgressInfo?) : this(
        title = info?.title ?: "",
        label = info?.label ?: "",
        progress = info?.progress ?: "",
        totalCount = info?.totalCount ?: 0,
        requiredCount = info?.requiredCount ?: 0,
    )

    override fun describeContents(): Int = 0

    /**
     * This field order must match createFromParcel; changing one side without the other misreads
     * the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(title)
            writeString(label)
            writeString(progress)
            writeInt(totalCount)
            writeInt(requiredCount)
        }
    }

    class Creator : Parcelable.Creator<TesterLevelProgressData> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            TesterLevelProgressData(
                title = readString()!!,
                label = readString()!!,
                progress = readString()!!,
                totalCount = readInt(),
                requiredCount = readInt()
            )
        }

        override fun newArray(size: Int): Array<TesterLevelProgressData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TesterLevelProgressData> = Creator()
    }
}
