/*
 * Parcelable attachment model whose fields are never null. The AttachmentInfo constructor turns a
 * missing source or field into an empty string, zero or an empty map. The AttachmentItem
 * constructor copies only the id.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.AttachmentInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttachmentData(
    val id: String = "",
    val fileName: String = "",
    val fileSize: Long = 0L,
    val fileType: String = "",
    val contentType: String = "",
    val url: String = "",
    val uuid: String = "",
    val thumbnailUrls: Map<String, String> = emptyMap()
) : Parcelable {
    constructor(attachmentInfo: AttachmentInfo?) : this(
        id = attachmentInfo?.id ?: "",
        fileName = attachmentInfo?.fileName ?: "",
        fileSize = attachmentInfo?.fileSize ?: 0,
        fileType = attachmentInfo?.fileType ?: "",
        contentType = attachmentInfo?.contentType ?: "",
        url = attachmentInfo?.url ?: "",
        uuid = attachmentInfo?.uuid ?: "",
        thumbnailUrls = attachmentInfo?.thumbnailUrls ?: emptyMap()
    )
    /**
     * Every other field keeps its default, so getThumbnailUrl returns an empty string for such an
     * instance.
     */
    constructor(attachmentItem: AttachmentItem) : this(id = attachmentItem.id)

    /**
     * If only "50x50" is present, its URL is returned. With none of the three keys present, the
     * result is an empty string.
     */
    fun getThumbnailUrl(): String {
        // prefer 200 -> 150 -> 50
        return thumbnailUrls["200x200"] ?: thumbnailUrls["150x150"] ?: thumbnailUrls["50x50"]
        ?: ""
    }

}
