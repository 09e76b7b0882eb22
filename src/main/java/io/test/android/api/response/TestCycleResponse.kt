/*
 * Wraps the test_cycle object of a JSON response, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestCycleResponse(
    @Json(name = "test_cycle") val testCycle: TestCycleInfo? = null,
)
