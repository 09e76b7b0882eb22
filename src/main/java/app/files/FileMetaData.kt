/*
 * Carries a file's name, byte size and MIME type across Android Parcels. writeToParcel and
 * createFromParcel must handle the fields in the same order: name, then size, then mimeType.
 */
package app.files

import android.os.Parcel
import android.os.Parcelable

data class FileMetaData(
    val name: String = "unknown_file",
    val size: Long = 0,
    val mimeType: String = "application/octet-stream",
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(size)
        dest.writeString(mimeType)
    }

    companion object CREATOR : Parcelable.Creator<FileMetaData> {
        override fun createFromParcel(parcel: Parcel): FileMetaData {
            // The !! calls throw if a read string is null; writeToParcel writes both strings from
            // non-null properties, so a parcel it produced holds both.
            return FileMetaData(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FileMetaData?> {
            return arrayOfNulls(size)
        }
    }
}
