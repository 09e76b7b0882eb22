/*
 * Updates the profile bio and screen name; either may be left null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class UpdateTesterProfileRequest(
    @Json(name = "profile_bio") val profileBio: String? = null,
    @Json(name = "screen_name") val screenName: String? = null
)
