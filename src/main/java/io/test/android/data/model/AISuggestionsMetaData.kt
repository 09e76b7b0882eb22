/*
 * Holds the AI suggestion card settings from a bug report response and carries them across Android
 * parcels. The secondary constructor turns a possibly null BugReportAISuggestionMeta into one flag
 * and three strings. writeToParcel and Creator must keep the same field order.
 */
package io.test.android.data.model

import android.os.Parcel
import android.os.Parcelable
import io.test.android.api.response.BugReportAISuggestionMeta

data class AISuggestionsMetaData(
    val suggestionsAvailable: Boolean = false,
    val suggestionsCardTitle: String = "",
    val suggestionsCardContent: String = "",
    val suggestionsNote: String = "",
) : Parcelable {

    /**
     * Both the flag and some non-blank content are needed, so a card with only a title counts as
     * empty.
     */
    val isNotEmpty: Boolean get() = suggestionsAvailable && suggestionsCardContent.isNotBlank()

    /**
     * A null meta, or any missing part of it, falls back to false or an empty string.
     */
    constructor(meta: BugReportAISuggestionMeta?) : this(
        meta?.aiSuggestionsAllowed == true,
        meta?.aiCardInfo?.title ?: "",
        meta?.aiCardInfo?.description ?: "",
        meta?.aiSuggestionNote ?: "",
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Creator reads any nonzero int back as true.
        writeInt(if (suggestionsAvailable) 1 else 0)
        writeString(suggestionsCardTitle)
        writeString(suggestionsCardContent)
        writeString(suggestionsNote)
    }

    class Creator : Parcelable.Creator<AISuggestionsMetaData> {
        /**
         * Reads the fields in the order writeToParcel writes them. The !! calls hold because every
         * string field is non-null when written.
         */
        override fun createFromParcel(parcel: Parcel): AISuggestionsMetaData =
            AISuggestionsMetaData(
                suggestionsAvailable = parcel.readInt() != 0,
                suggestionsCardTitle = parcel.readString()!!,
                suggestionsCardContent = parcel.readString()!!,
                suggestionsNote = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<AISuggestionsMetaData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AISuggestionsMetaData> = Creator()
    }
}
