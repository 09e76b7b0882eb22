/*
 * Carries the count of available user stories, taken from a nullable info with 0 as the default,
 * and parcels it by hand as a single int.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.TestingResultsInfo

data class TestingResultsData(val availableUserStories: Int = 0) : Parcelable {
    constructor(info: TestingResultsInfo?) : this(availableUserStories = info?.availableUserStories ?: 0)

    override fun describeContents(): Int = 0

    /**
     * Writes exactly one int, which createFromParcel reads back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(availableUserStories)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestingResultsData> {
            override fun createFromParcel(parcel: Parcel) = TestingResultsData(parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<TestingResultsData>(size)
        }
    }
}
