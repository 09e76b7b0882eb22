/*
 * A precondition's content text and action text, both nullable JSON strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleTaskPreconditionInfo(
    @Json(name = "content") val content: String? = null,
    @Json(name = "action_text") val actionText: String? = null,
)
