/*
 * A profile strength section with a title, a type string and its items. The items key maps to
 * sectionItems.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ProfileStrengthSectionInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "items") val sectionItems: List<ProfileStrengthSectionItemInfo>? = null,
)
