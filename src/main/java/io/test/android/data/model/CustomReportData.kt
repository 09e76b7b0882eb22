/*
 * Holds a custom report's id, create and update links and content items, and makes it Parcelable.
 * It can be built from a possibly null CustomReportInfo using empty defaults. Content items are
 * written after their count and read back in the same order, so writeToParcel and CREATOR must
 * stay in step.
 */
package io.test.android.data.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.CustomReportInfo

data class CustomReportData(
    val id: String = "",
    val createReportLink: String = "",
    val updateReportLink: String = "",
    val contentItems: List<CustomReportContentItemData> = emptyList(),
): Parcelable {
    /**
     * A null info, or any null field in it, falls back to an empty string or empty list, and each
     * content item is converted through its own info constructor.
     */
    constructor(info: CustomReportInfo?) : this(
        id = info?.id ?: "",
        createReportLink = info?.createReportLink ?: "",
        updateReportLink = info?.updateReportLink ?: "",
        contentItems = info?.contentItems?.map(::CustomReportContentItemData) ?: emptyList()
    )

    /**
     * Returns the create link with a client_id query parameter appended, or an empty string if
     * parsing or building throws.
     */
    fun getClientCreateReportLink(): String {
        return try {
            Uri.parse(createReportLink).buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .build().toString()
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Same as getClientCreateReportLink, but applied to the update link.
     */
    fun getClientUpdateReportLink(): String {
        return try {
            Uri.parse(updateReportLink).buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .build().toString()
        } catch (e: Throwable) {
            ""
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(createReportLink)
            writeString(updateReportLink)
            // The count comes before the items so that createFromParcel knows how many item
            // records to read.
            writeInt(contentItems.size)
            contentItems.forEach { item -> item.writeToParcel(parcel, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomReportData> {
        override fun createFromParcel(parcel: Parcel): CustomReportData {
            val id = parcel.readString()
            val createReportLink = parcel.readString()
            val updateReportLink = parcel.readString()
            val items = parcel.readInt()
            val contentItems = arrayListOf<CustomReportContentItemData>().apply {
                repeat(items) { this.add(CustomReportContentItemData.CREATOR.createFromParcel(parcel)) }
            }
            // writeToParcel writes these strings from non-null fields, so the non-null assertions
            // hold for parcels it produced.
            return CustomReportData(
                id = id!!,
                createReportLink = createReportLink!!,
                updateReportLink = updateReportLink!!,
                contentItems = contentItems
            )
        }
        override fun newArray(parcelSize: Int): Array<CustomReportData?> { return arrayOfNulls(parcelSize) }
    }
}
