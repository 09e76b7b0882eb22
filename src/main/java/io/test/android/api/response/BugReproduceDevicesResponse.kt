package io.test.android.api.response

import com.squareup.moshi.Json

/** The bug to reproduce, included when asked (included=bug). */
data class BugReproduceDevicesResponse(
    @Json(name = "bug") val bug: BugReport? = null,
)
