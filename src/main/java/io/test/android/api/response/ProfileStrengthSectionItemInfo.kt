/*
 * Holds one profile strength section item parsed by Moshi. Each snake_case JSON key maps to a
 * nullable property that stays null when the key is absent, and conditions holds the item's
 * condition objects.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ProfileStrengthSectionItemInfo(
    @Json(name = "key") val key: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "action_text") val actionText: String? = null,
    @Json(name = "icon_url") val iconUrl: String? = null,
    @Json(name = "external_link") val externalLink: String? = null,
    @Json(name = "conditions") val sectionItemConditions: List<ProfileStrengthSectionItemConditionInfo>? = null,
)
