package io.test.android.api.response

import com.squareup.moshi.Json

/** A test cycle: its kind and features. */
data class TestCycleResponse(@Json(name = "test_cycle") val testCycle: TestCycleInfo? = null) {
    data class TestCycleInfo(
        @Json(name = "id") val id: String? = null,
        @Json(name = "test_type") val testType: String? = null,
        @Json(name = "test_features") val testFeatures: List<TestFeature>? = null
    )
}
