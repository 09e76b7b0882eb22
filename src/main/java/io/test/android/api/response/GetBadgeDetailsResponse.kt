package io.test.android.api.response

import C7.e_2

/**
 * badge defaults to null, so a no-argument instance carries no badge.
 */
data class GetBadgeDetailsResponse(
    @e_2(name = "badge") val badge: BadgeInfo? = null,
)
