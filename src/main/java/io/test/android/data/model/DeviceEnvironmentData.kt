package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * The tested device a test case runs on, sent when its execution starts.
 */
data class DeviceEnvironmentData(
    @Json(name = "device_id") val deviceId: String = "",
    @Json(name = "operating_system_version_id") val operatingSystemVersionId: String = "",
    @Json(name = "browser_ids") val browserIds: List<String> = emptyList()
)
