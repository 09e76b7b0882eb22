/*
 * Maps a custom report item from the API model into a Parcelable that has a hand-written parcel
 * format.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.CustomReportContentItemInfo

/**
 * One labelled value of a submitted custom report.
 */
data class CustomReportContentItemData(
    val label: String = "",
    val value: String = ""
) : Parcelable {
    /**
     * A null info, or a null label or value, becomes an empty string.
     */
    constructor(info: CustomReportContentItemInfo?) : this(
        label = info?.label.orEmpty(),
        value = info?.value.orEmpty()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomReportContentItemData> {
            // Reads label and then value, the same order writeToParcel writes them in. The
            // non-null assertions rely on both having been written as non-null strings.
            override fun createFromParcel(parcel: Parcel) =
                CustomReportContentItemData(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<CustomReportContentItemData>(size)
        }
    }
}
