package io.test.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A picture, video or file shown in a media carousel. */
@Parcelize
data class MediaPreviewData(
    val url: String = "",
    val fileType: String = "",
    val thumbnailUrls: Map<String, String> = emptyMap()
) : Parcelable {
    constructor(attachment: AttachmentData) : this(attachment.url, attachment.fileType, attachment.thumbnailUrls)
}
