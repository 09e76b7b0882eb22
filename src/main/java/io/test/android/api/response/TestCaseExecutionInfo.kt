/*
 * One test case execution with an id, a status string, a step count and a nullable failed-step
 * flag.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestCaseExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "step_count") val stepCount: Int? = null,
    @Json(name = "has_failed_step") val hasFailedStep: Boolean? = null,
)
