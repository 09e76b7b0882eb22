/*
 * Moshi body naming the reward to redeem with referral points, sent under reward_key.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class RedeemReferralPointsRequest(
    @Json(name = "reward_key") val rewardKey: String = ""
)
