/*
 * Carries five per-invitation counters, built from a nullable API object with missing values read
 * as zero, and made Parcelable by hand so it can pass through Android bundles and intents.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.InvitationCountersInfo

data class TestFieldCountersData(
    val bugs: Int = 0,
    val zenneLor: Int = 0,
    val testSessions: Int = 0,
    val chatMessages: Int = 0,
    val myReproductions: Int = 0,
) : Parcelable {
    constructor(countersInfo: InvitationCountersInfo?) : this (
        bugs = countersInfo?.bugs ?: 0,
        zenneLor = countersInfo?.zenneLor ?: 0,
        testSessions = countersInfo?.testSessions ?: 0,
        chatMessages = countersInfo?.chatMessages ?: 0,
        myReproductions = countersInfo?.myReproductions ?: 0,
    )

    override fun describeContents(): Int = 0

    /**
     * Writes the five counters in declaration order; createFromParcel must read them back in
     * exactly this order, since a Parcel stores no field names and a mismatch would swap counts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bugs)
        dest.writeInt(zenneLor)
        dest.writeInt(testSessions)
        dest.writeInt(chatMessages)
        dest.writeInt(myReproductions)
    }

    /**
     * Named CREATOR so the Android framework finds it by reflection when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<TestFieldCountersData> {
        override fun createFromParcel(parcel: Parcel): TestFieldCountersData {
            return TestFieldCountersData(
                bugs = parcel.readInt(),
                zenneLor = parcel.readInt(),
                testSessions = parcel.readInt(),
                chatMessages = parcel.readInt(),
                myReproductions = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<TestFieldCountersData?> = arrayOfNulls(size)
    }
}
