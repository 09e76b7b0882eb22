package io.test.android.api.request

import C7.e_2

/**
 * Every field defaults to an empty string, never null.
 */
data class TesterAchievement(
    @e_2(name = "grantee_id")
    val granteeId: String = "",
    @e_2(name = "badge_id")
    val badgeId: String = "",
    @e_2(name = "comment")
    val comment: String = ""
)
