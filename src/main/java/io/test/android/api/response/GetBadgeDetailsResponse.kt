/*
 * Wraps the badge details read from the JSON key badge, which default to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetBadgeDetailsResponse(
    @Json(name = "badge") val badge: BadgeInfo? = null,
)
