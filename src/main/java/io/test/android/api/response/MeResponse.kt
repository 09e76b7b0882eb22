package io.test.android.api.response

import C7.e_2

/**
 * Every property is nullable and defaults to null, so all of them can be left out. Callers must
 * tell null from a real zero or false, for example for balance, reliability, quality and the two
 * completion flags.
 */
data class MeResponse(
        @field:e_2(name = "screenname") val screenName: String? = null,
        @field:e_2(name = "membership_status") val membershipStatus: String? = null,
        @field:e_2(name = "avatar_url") val avatar: String? = null,
        @field:e_2(name = "bio") val bio: String? = null,
        @field:e_2(name = "balance") val balance: Double? = null,
        @field:e_2(name = "reliability") val reliability: Int? = null,
        @field:e_2(name = "quality") val quality: Int? = null,
        @field:e_2(name = "devices_info_completed") val isDeviceInfoCompleted: Boolean? = null,
        @field:e_2(name = "languages_info_completed") val isLanguagesInfoCompleted: Boolean? = null,
        @field:e_2(name = "billing_info") val billingInfo: TesterBillingInfo? = null,
        @field:e_2(name = "counters") val counters: ProfileCountersInfo? = null,
        @field:e_2(name = "badges") val badges: List<BadgeInfo>? = null,
        @field:e_2(name = "level") val level: ProfileLevelInfo? = null,
        @field:e_2(name = "profile_achievements") val achievements: List<ProfileAchievementInfo>? = null,
        @field:e_2(name = "profile_perks") val perks: List<ProfilePerkInfo>? = null
)
