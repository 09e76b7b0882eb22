/*
 * Moshi model of an upload reply that holds the uploaded attachment.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

data class UploadResponse(
    @Json(name = "attachment") val attachment: Attachment = Attachment()
)
