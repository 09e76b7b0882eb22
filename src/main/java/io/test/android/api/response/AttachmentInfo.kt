/*
 * Describes one attached file: its ids, name, types and URL, plus thumbnail URLs held in a
 * string-to-string map.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * fileSize is a Long, so sizes above Int's 2,147,483,647 still fit. Every field defaults to null.
 */
data class AttachmentInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "file_name") val fileName: String? = null,
    @Json(name = "file_size") val fileSize: Long? = null,
    @Json(name = "file_type") val fileType: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "uuid") val uuid: String? = null,
    @Json(name = "thumbnail_urls") val thumbnailUrls: Map<String, String>? = null,
)
