/*
 * Mutable, parcelable author as Moshi reads it. The id defaults to null and the other fields to
 * empty strings, though any field may hold null.
 */
package io.test.android.data.model

import com.squareup.moshi.Json
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Author(
    @Json(name = "id") var id: String? = null,
    @Json(name = "type") var type: String? = "",
    @Json(name = "name") var name: String? = "",
    @Json(name = "avatar_url") var avatarUrl: String? = "",
    @Json(name = "display_name") val displayName: String? = ""
): Parcelable
