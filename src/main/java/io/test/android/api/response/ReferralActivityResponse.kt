/*
 * Parses a referral link with redeemable and redeemed point counts; missing keys stay null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ReferralActivityResponse(
    @Json(name = "referral_link") val referralLink: String? = null,
    @Json(name = "redeemable_points") val redeemablePoints: Int? = null,
    @Json(name = "redeemed_points") val redeemedPoints: Int? = null,
)
