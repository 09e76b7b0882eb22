/*
 * Per-invitation counts of bugs, zenneLor, test sessions, chat messages and my reproductions. Each
 * count is a nullable Int, so a missing count is distinct from zero.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class InvitationCountersInfo(
    @Json(name = "bugs") val bugs: Int? = null,
    @Json(name = "zenne_lor") val zenneLor: Int? = null,
    @Json(name = "test_sessions") val testSessions: Int? = null,
    @Json(name = "chat_messages") val chatMessages: Int? = null,
    @Json(name = "my_reproductions") val myReproductions: Int? = null,
)
