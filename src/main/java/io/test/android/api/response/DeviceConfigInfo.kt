/*
 * A device configuration with an id and name, plus the browsers it lists.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class DeviceConfigInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "browsers") val browsers: List<BrowserInfo>? = null,
) {
    /**
     * One browser of a device configuration: an id and a name, both nullable.
     */
    data class BrowserInfo(
        @Json(name = "id") val id: String? = null,
        @Json(name = "name") val name: String? = null,
    )
}
