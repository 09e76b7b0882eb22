/*
 * Moshi request body carrying a grantee id, badge id and comment, each defaulting to an empty
 * string.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class TesterAchievement(
    @Json(name = "grantee_id")
    val granteeId: String = "",
    @Json(name = "badge_id")
    val badgeId: String = "",
    @Json(name = "comment")
    val comment: String = ""
)
