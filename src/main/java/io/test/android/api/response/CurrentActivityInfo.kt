/*
 * One current activity: its ids, task type and test cycle, given both as an id and as a nested
 * object. It also holds two Int timing values, timeLeft and totalLength, whose unit the type does
 * not fix.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CurrentActivityInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "task_id") val taskId: String? = null,
    @Json(name = "task_type") val taskType: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "time_left") val timeLeft: Int? = null,
    @Json(name = "total_length") val totalLength: Int? = null,
    @Json(name = "test_cycle") val testCycle: TestCycleInfo? = null,
)
