package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.DeviceEnvironmentData

/**
 * The body that CreateTestCaseExecutionRequest nests under "test_case_execution".
 */
data class TestCaseExecutionRequest(
    @Json(name = "test_cycle_id") val testCycleId: String,
    @Json(name = "environment") val environment: DeviceEnvironmentData
)
