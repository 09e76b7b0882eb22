/*
 * Wraps the activities array of summary entries, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterActivitySummaryResponse(
    @Json(name = "activities") val activities: List<TesterActivityInfo>? = null,
)
