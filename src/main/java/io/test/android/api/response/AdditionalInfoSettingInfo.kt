/*
 * One additional-info settings entry: its text, an action label with a link, the key that
 * identifies it, and a position used for ordering.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class AdditionalInfoSettingInfo(
    @Json(name = "text") val text: String? = null,
    @Json(name = "action_text") val actionText: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "key") val key: String? = null,
    @Json(name = "position") val position: Int? = null,
)
