/*
 * Holds a vendor's id and name, built from a nullable VendorInfo with missing values turned into
 * empty strings, and carried between components as a Parcelable.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable

import io.test.android.api.response.VendorInfo

data class VendorData(
    val id: String = "",
    val name: String = ""
) : Parcelable {
    constructor(vendorInfo: VendorInfo?) : this(
        id = vendorInfo?.id.orEmpty(),
        name = vendorInfo?.name.orEmpty()
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VendorData> {
            // Fields are read back in the order writeToParcel wrote them; both are non-null, so
            // parcels it produced never hold null here.
            override fun createFromParcel(parcel: Parcel) = VendorData(
                id = parcel.readString()!!,
                name = parcel.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<VendorData>(size)
        }
    }
}
