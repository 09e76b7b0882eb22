/*
 * Sends a comment's text as the single JSON field "content".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class AddCommentRequest(
    @Json(name = "content") val content: String
)
