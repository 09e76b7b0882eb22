package io.test.android.api.response

import com.squareup.moshi.Json

/** A badge, as granted to a tester. */
data class BadgeInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "comment") val comment: String? = null,
)
