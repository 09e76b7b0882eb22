/*
 * Wraps a single bug report under the bug key; null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugReportResponse(
    @Json(name = "bug") val bug: BugReport? = null,
)
