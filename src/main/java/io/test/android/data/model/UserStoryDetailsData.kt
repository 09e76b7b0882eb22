/*
 * Keeps a running user story's details and parcels them through a custom Parceler. It writes the
 * device requirement field by field, then the nullable times and the two ids, and create must read
 * everything in exactly the order write wrote it.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.DeviceConfigInfo
import io.test.android.api.response.DeviceRequirementsInfo
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/** A user story being tested: its title, the devices it asks for, and its running execution's id and time. */
@Parcelize
data class UserStoryDetailsData(
    val title: String = "",
    val deviceRequirement: DeviceRequirementsInfo? = null,
    val timeLeft: Int? = null,
    val totalLength: Int? = null,
    val executionId: String = "",
    val testCycleId: String = ""
) : Parcelable {
    private companion object : Parceler<UserStoryDetailsData> {
        override fun UserStoryDetailsData.write(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            // A count of -1 stands for a null requirement or a null config list, and both come
            // back as a null requirement; 0 means an empty list.
            parcel.writeInt(deviceRequirement?.deviceConfigs?.size ?: -1)
            deviceRequirement?.deviceConfigs?.forEach { config ->
                parcel.writeString(config.id)
                parcel.writeString(config.name)
                // Browser ids and names go out as two parallel lists, with null entries written as
                // empty strings.
                parcel.writeStringList(config.browsers.orEmpty().map { it.id.orEmpty() })
                parcel.writeStringList(config.browsers.orEmpty().map { it.name.orEmpty() })
            }
            // writeValue keeps null apart from a number, which writeInt could not do.
            parcel.writeValue(timeLeft)
            parcel.writeValue(totalLength)
            parcel.writeString(executionId)
            parcel.writeString(testCycleId)
        }

        override fun create(parcel: Parcel): UserStoryDetailsData {
            val title = parcel.readString().orEmpty()
            val count = parcel.readInt()
            val requirement = if (count < 0) null else DeviceRequirementsInfo((0 until count).map {
                val id = parcel.readString()
                val name = parcel.readString()
                val browserIds = parcel.createStringArrayList().orEmpty()
                val browserNames = parcel.createStringArrayList().orEmpty()
                // zip pairs ids and names by position, so an id "b1" and a name "n1" come back as
                // one BrowserInfo; if the lists differ in length, the extra entries are dropped.
                DeviceConfigInfo(id, name, browserIds.zip(browserNames) { b, n -> DeviceConfigInfo.BrowserInfo(b, n) })
            })
            return UserStoryDetailsData(
                title, requirement,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString().orEmpty(), parcel.readString().orEmpty()
            )
        }
    }
}
