/*
 * Builds a selectable device and its browsers from the API config and writes it to a parcel by
 * hand. The nested Browser items, which are not Parcelable, are flattened into the same stream.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.DeviceConfigInfo

/**
 * A device the tester can choose, with its browsers; selected marks the chosen browsers.
 */
data class DeviceData(
    val id: String = "",
    val name: String = "",
    val browsers: List<Browser> = emptyList()
) : Parcelable {

    /**
     * Browser is a plain data class, so writeToParcel parcels it field by field.
     */
    data class Browser(val id: String = "", val name: String = "", val selected: Boolean = false)

    /**
     * Browsers from the API all start unselected, and null ids or names become empty.
     */
    constructor(info: DeviceConfigInfo?) : this(
        id = info?.id.orEmpty(),
        name = info?.name.orEmpty(),
        browsers = info?.browsers.orEmpty().map { Browser(it.id.orEmpty(), it.name.orEmpty()) }
    )

    override fun describeContents(): Int = 0

    /** The browser count goes first so the reader knows how many follow. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(browsers.size)
        browsers.forEach {
            parcel.writeString(it.id)
            parcel.writeString(it.name)
            // The Boolean is stored as the Int 1 or 0 and read back as true when non-zero.
            parcel.writeInt(if (it.selected) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceData> {
            // Reads the fields in exactly the write order. For example, two browsers are read as a
            // count of 2, then id, name and flag twice. Any change to writeToParcel must be
            // mirrored here.
            override fun createFromParcel(parcel: Parcel) = DeviceData(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                browsers = List(parcel.readInt()) {
                    Browser(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<DeviceData>(size)
        }
    }
}
