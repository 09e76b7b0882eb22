/*
 * The device configurations; the list defaults to empty, not null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class DeviceRequirementsInfo(
    @Json(name = "device_configs") val deviceConfigs: List<DeviceConfigInfo> = emptyList(),
)
