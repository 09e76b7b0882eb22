/*
 * Parses a registered device description and turns it into app data. toDevicesData copies the
 * named JSON items into one RequirementData inside a DevicesData, so callers get no nulls.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.BrowserData
import io.test.android.data.model.DevicesData
import io.test.android.data.model.RequirementData

data class RegisteredDeviceInfo(
    @Json(name = "device") val device: NamedItemInfo? = null,
    @Json(name = "category") val category: NamedItemInfo? = null,
    @Json(name = "operating_system") val operatingSystem: NamedItemInfo? = null,
    @Json(name = "operating_system_version") val osVersion: NamedItemInfo? = null,
    @Json(name = "browsers") val browsers: List<NamedItemInfo>? = null,
) {
    /**
     * A missing item or field becomes an empty string, and a missing browsers list becomes an
     * empty one. osNameText joins whichever OS and version names are present with a space, so
     * Android plus 14 gives "Android 14" and a missing version gives "Android".
     */
    fun toDevicesData() = DevicesData(
        RequirementData(
            deviceId = device?.id.orEmpty(),
            device = RequirementData.Item(device?.name.orEmpty(), device?.key.orEmpty()),
            category = RequirementData.Item(category?.name.orEmpty(), category?.key.orEmpty()),
            operatingSystem = RequirementData.Item(operatingSystem?.name.orEmpty(), operatingSystem?.key.orEmpty()),
            osNameText = listOfNotNull(operatingSystem?.name, osVersion?.name).joinToString(" "),
            browsers = browsers.orEmpty().map { BrowserData(it.id.orEmpty(), it.key.orEmpty()) },
        )
    )
}
