/*
 * Holds a co-tester's id, screen name, avatar URL and membership status.
 */
package io.test.android.data.model

data class CoTesterProfileData(
    val id: String = "",
    val screenName: String = "",
    val avatarUrl: String = "",
    val membershipStatus: String = ""
)
