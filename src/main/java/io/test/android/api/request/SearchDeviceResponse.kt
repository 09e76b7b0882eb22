package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.api.response.DeviceConfigInfo

/**
 * The reply of tester/v1/devices/search; TesterApi imports it from this package.
 */
data class SearchDeviceResponse(
    @Json(name = "devices") val devices: List<DeviceConfigInfo>? = null
)
