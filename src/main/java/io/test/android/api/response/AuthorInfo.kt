/*
 * An author with id, name, display name and avatar URL, all nullable strings.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class AuthorInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
)
