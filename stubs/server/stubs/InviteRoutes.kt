// The stand-in API server's endpoints behind the invite-friends screen (see ApiServer.kt): the
// tester's referral link and points, the testers they referred, the referral leaderboard, and
// redeeming the points.
package stubs

internal fun ApiServer.inviteRoutes() {
    fun info(): Map<String, Any?> = obj("referrals").let {
        mapOf("referral_link" to it["link"], "redeemable_points" to it["redeemable_points"], "redeemed_points" to it["redeemed_points"])
    }

    route("GET", "tester/v1/referrals/info") { ApiServer.Response(200, info()) }

    route("GET", "tester/v1/referrals/referred_testers") {
        ApiServer.Response(200, mapOf("referred_testers" to obj("referrals")["referred_testers"]))
    }

    // Testers by their number of referrals, most first, ranked from 1.
    route("GET", "tester/v1/referrals/leaderboard") {
        @Suppress("UNCHECKED_CAST")
        val leaders = (obj("referrals")["leaderboard"] as List<Map<String, Any?>>)
            .sortedByDescending { (it["referrals_count"] as Number).toInt() }
            .mapIndexed { index, leader -> leader + ("rank" to index + 1) }
        ApiServer.Response(200, mapOf("leaderboard" to leaders))
    }

    // Moves all redeemable points to the redeemed ones; 422 when there are none.
    route("POST", "tester/v1/referrals/redeem_points") {
        val referrals = obj("referrals")
        val points = (referrals["redeemable_points"] as Number).toInt()
        if (points == 0) return@route ApiServer.Response(422, mapOf("error" to "No points to redeem"))
        referrals["redeemed_points"] = (referrals["redeemed_points"] as Number).toInt() + points
        referrals["redeemable_points"] = 0
        ApiServer.Response(200, info())
    }
}
