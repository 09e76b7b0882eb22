/*
 * Moshi target for the profile's mandatory block: a title, a description and the required items,
 * each optional.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterProfileMandatoryInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "mandatory_items") val mandatoryItems: List<ProfileStrengthSectionItemInfo>? = null,
)
