/*
 * One execution of a single task with id, comment, a status object and time_left kept as a string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleTaskExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "comment") val comment: String? = null,
    @Json(name = "time_left") val timeLeft: String? = null,
    @Json(name = "status") val status: SingleTaskExecutionStatusInfo? = null,
)
