/*
 * One leaderboard row from JSON: rank, screen name and referrals count, each nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ReferralLeaderInfo(
    @Json(name = "rank") val rank: Int? = null,
    @Json(name = "screen_name") val screenName: String? = null,
    @Json(name = "referrals_count") val referralsCount: Int? = null,
)
