/*
 * Describes one attachment in an upload list: its metadata, local and remote locations, progress,
 * status and failure reason, and it can be passed between Android components as a Parcelable. It
 * is built either from a picked file, which starts pending or failed, or from an already uploaded
 * attachment. Derived properties format the progress, choose a preview source and pick a display
 * file name.
 */
package app.files

import android.os.Parcel
import android.os.Parcelable
import io.test.android.R
import io.test.android.data.model.AttachmentData
import java.io.File
import app.picker.FileItem

data class UploadFileData(
    val uuid: String = "",
    val fileMeta: FileMetaData = FileMetaData(),
    val localFilePath: String = "",
    val uploadedFileId: String = "",
    val uploadedFileUUID: String = "",
    val url: String = "",
    val progress: Int = 0,
    val uploadFailureReason: String = "",
    val status: UploadStatus = UploadStatus.PENDING
) : Parcelable {
    val progressText: String
        get() = "$progress%"
    val hasUploadedFileId: Boolean
        get() = !uploadedFileId.isBlank()
    val isImageOrVideo: Boolean
        get() = fileMeta.mimeType.startsWith("image/", true) || fileMeta.mimeType.startsWith("video/", true)

    // Images and videos are previewed from their file location, other files get a generic icon
    val preview: Any by lazy {
        // A blank local path falls back to the remote URL; because the value is lazy, the choice
        // is fixed on first access.
        if (isImageOrVideo) localFilePath.ifBlank { url } else R.drawable.ic_file_attachment_filled
    }

    // Uses the remote URL when there is one, otherwise the local path
    val displayPath by lazy {
        // For example, a local path /cache/up/photo.jpg with a blank url yields photo.jpg.
        File(if (url.isBlank()) localFilePath else url).name
    }

    constructor(fileItem: FileItem) : this(
        uuid = fileItem.id,
        fileMeta = fileItem.fileMeta,
        localFilePath = fileItem.file.path,
        uploadFailureReason = if (fileItem.isLarge) "Attachment size exceeds 25MB" else "",
        status = if (fileItem.isLarge) UploadStatus.FAILED else UploadStatus.PENDING
    )

    constructor(attachment: AttachmentData) : this(
        uuid = attachment.uuid,
        fileMeta = FileMetaData(attachment.fileName, attachment.fileSize, attachment.contentType),
        localFilePath = attachment.getThumbnailUrl(),
        uploadedFileId = attachment.id,
        url = attachment.url,
        progress = 100,
        uploadFailureReason = "",
        status = UploadStatus.UPLOADED
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order that createFromParcel reads them, and fileMeta is
     * flattened inline, so any reordering breaks reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        fileMeta.writeToParcel(dest, flags)
        dest.writeString(localFilePath)
        dest.writeString(uploadedFileId)
        dest.writeString(uploadedFileUUID)
        dest.writeString(url)
        dest.writeInt(progress)
        dest.writeString(uploadFailureReason)
        // Status is written as its enum name, which valueOf turns back into a value; an unknown
        // name throws.
        dest.writeString(status.name)
    }

    companion object CREATOR : Parcelable.Creator<UploadFileData> {
        override fun createFromParcel(parcel: Parcel): UploadFileData {
            return UploadFileData(
                uuid = parcel.readString()!!,
                fileMeta = FileMetaData.CREATOR.createFromParcel(parcel),
                localFilePath = parcel.readString()!!,
                uploadedFileId = parcel.readString()!!,
                uploadedFileUUID = parcel.readString()!!,
                url = parcel.readString()!!,
                progress = parcel.readInt(),
                uploadFailureReason = parcel.readString()!!,
                status = UploadStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<UploadFileData?> {
            return arrayOfNulls(size)
        }
    }
}
