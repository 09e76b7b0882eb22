/*
 * An operating system key with its versions, each version a NamedItemInfo.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class OperatingSystemResponse(@Json(name = "operating_system") val operatingSystem: OperatingSystemInfo? = null) {
    /**
     * Nested inside the response; both its key and its versions list may be null.
     */
    data class OperatingSystemInfo(
        @Json(name = "key") val key: String? = null,
        @Json(name = "versions") val versions: List<NamedItemInfo>? = null,
    )
}

/**
 * Declared at top level rather than nested, so other files in this package can use it. It holds an
 * id, name and key, all nullable.
 */
data class NamedItemInfo(@Json(name = "id") val id: String? = null, @Json(name = "name") val name: String? = null, @Json(name = "key") val key: String? = null)
