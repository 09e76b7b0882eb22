/*
 * A referred tester's screen name and points, both nullable JSON fields.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ReferredTesterInfo(
    @Json(name = "screen_name") val screenName: String? = null,
    @Json(name = "points") val points: Int? = null,
)
