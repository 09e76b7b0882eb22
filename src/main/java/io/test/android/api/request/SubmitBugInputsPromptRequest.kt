/*
 * Sends bug fields for one test cycle. The cycle id is required, while the title, steps, URL and
 * both results may be null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SubmitBugInputsPromptRequest(
    @Json(name = "test_cycle_id") val testCycleId: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "steps") val steps: List<String>? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "actual_result") val actualResult: String? = null,
    @Json(name = "expected_result") val expectedResult: String? = null
)
