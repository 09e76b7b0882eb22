/*
 * Moshi target for the profile's screen-name field. It holds the key, texts and value, whether the
 * name is editable, and a warning title and message; every property may be null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterProfileScreenNameInfo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "hint") val hint: String? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "editable") val editable: Boolean? = null,
    @Json(name = "warning_title") val warningTitle: String? = null,
    @Json(name = "warning_message") val warningMessage: String? = null,
)
