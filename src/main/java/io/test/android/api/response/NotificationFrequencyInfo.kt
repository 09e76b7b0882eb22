/*
 * One frequency choice: a name, a display label and whether it is enabled.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class NotificationFrequencyInfo(
    @Json(name = "name") val name: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
)
