/*
 * Holds one profile bio field as the server sends it: its key, label, hint, placeholder and
 * current value, each nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterProfileBioInfo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "hint") val hint: String? = null,
    @Json(name = "placeholder") val placeholder: String? = null,
    @Json(name = "value") val value: String? = null,
)
