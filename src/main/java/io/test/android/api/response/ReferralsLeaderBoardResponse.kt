/*
 * Maps the JSON leaderboard array onto the leaders list, null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ReferralsLeaderBoardResponse(
    @Json(name = "leaderboard") val leaders: List<ReferralLeaderInfo>? = null,
)
