/*
 * Parses a test session: annotation, test id, time limit, devices as DeviceItem models, attachment
 * strings, start and end strings, and available minute options.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.OptionData
import io.test.android.data.model.DeviceItem

/**
 * Only id is non-null, defaulting to an empty string when absent; every other property stays null.
 */
data class TestSession(
    @Json(name = "id") val id: String = "",
    @Json(name = "annotation") val annotation: String? = null,
    @Json(name = "test_id") val testId: String? = null,
    @Json(name = "time_limit") val timeLimit: Int? = null,
    @Json(name = "devices") val devices: List<DeviceItem>? = null,
    @Json(name = "attachments") val attachments: List<String>? = null,
    @Json(name = "started_at") val startedAt: String? = null,
    @Json(name = "ends_at") val endsAt: String? = null,
    @Json(name = "available_minutes") val availableMinutes: List<OptionData>? = null,
)
