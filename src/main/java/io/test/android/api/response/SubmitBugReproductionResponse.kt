/*
 * Wraps the reproduction_report object of a JSON response, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SubmitBugReproductionResponse(
    @Json(name = "reproduction_report") val reproductionReport: SubmittedBugReproductionReport? = null,
)
