/*
 * A value with an id and a caption, reused for employment history entries and for language items.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ItemWithCaptionSettingInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "value") val value: String? = null,
    @Json(name = "caption") val caption: String? = null,
)
