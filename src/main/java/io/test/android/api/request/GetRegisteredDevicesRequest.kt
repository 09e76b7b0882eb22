package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * Request fetches data about current installation
 * @param filter data filter object
 */
data class GetRegisteredDevicesRequest(
    @Json(name = "filter")
    val filter: RegisteredDevicesFilter
) {

    /**
     * Create a new request instance
     * @param installationToken token to filter
     */
    constructor(installationToken: String): this(
        RegisteredDevicesFilter(installationToken)
    )

}
