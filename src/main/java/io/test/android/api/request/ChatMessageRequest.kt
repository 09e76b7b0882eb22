/*
 * Sends a chat message's text as the JSON field "content".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class ChatMessageRequest(
    @Json(name = "content") val content: String
)
