/*
 * Tester profile details: an avatar URL, the default_avatar flag read into isDefaultAvatar, and
 * nested bio and screen-name settings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetTesterProfileDetailsResponse(
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "default_avatar") val isDefaultAvatar: Boolean? = null,
    @Json(name = "profile_bio") val profileBio: TesterProfileBioInfo? = null,
    @Json(name = "screen_name") val screenName: TesterProfileScreenNameInfo? = null,
)
