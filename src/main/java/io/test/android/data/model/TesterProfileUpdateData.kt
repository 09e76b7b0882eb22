/*
 * Holds the editable profile fields for an update, seeded from current profile details with no new
 * avatar chosen, and checks the bio length.
 */
package io.test.android.data.model

import android.net.Uri

data class TesterProfileUpdateData(
  val avatarUri: Uri? = null,
  val avatarUrl: String? = null,
  val profileBio: String = "",
  val screenName: String = "",
  val shouldRemoveAvatar: Boolean = false,
  val screenNameError: Boolean = false
) {

  constructor(profile: TesterProfileDetailsData) : this(
    avatarUri = null,
    avatarUrl = profile.avatarUrl,
    profileBio = profile.profileBio.value,
    screenName = profile.screenName.value,
    shouldRemoveAvatar = false,
    screenNameError = false
  )

  fun isBioLengthValid(): Boolean {
    // Counts UTF-16 chars, so up to 140 of them is valid.
    return profileBio.length <= 140
  }
}
