/*
 * Holds a user story's id and title from a nullable response, with blanks for missing values, and
 * writes its Parcelable by hand.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.UserStoryResponse

data class UserStoryData(
    val id: String = "",
    val title: String = ""
) : Parcelable {
    constructor(response: UserStoryResponse?) : this(
        id = response?.id.orEmpty(),
        title = response?.title.orEmpty()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserStoryData> {
            // Reads id and then title, the order writeToParcel writes them; both strings were
            // written from non-null fields.
            override fun createFromParcel(parcel: Parcel) = UserStoryData(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<UserStoryData>(size)
        }
    }
}
