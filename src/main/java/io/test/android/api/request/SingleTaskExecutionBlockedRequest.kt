/*
 * Marks a single task execution blocked, with a required comment explaining why.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SingleTaskExecutionBlockedRequest(
    @Json(name = "comment") val comment: String
)
