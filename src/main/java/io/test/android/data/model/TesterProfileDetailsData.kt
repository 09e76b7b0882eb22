/*
 * Groups the profile screen's avatar, bio and screen name; avatarUrl may be null.
 */
package io.test.android.data.model

data class TesterProfileDetailsData(
    val avatarUrl: String? = null,
    val isDefaultAvatar: Boolean = true,
    val profileBio: TesterProfileBioData = TesterProfileBioData(),
    val screenName: TesterProfileScreenNameData = TesterProfileScreenNameData()
)
