package io.test.android.data.model

import C7.e_2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The id defaults to null and the rest to empty string; any field may still be null.
 */
@Parcelize
data class Author(
    @field:e_2(name = "id") var id: String? = null,
    @field:e_2(name = "type") var type: String? = "",
    @field:e_2(name = "name") var name: String? = "",
    @field:e_2(name = "avatar_url") var avatarUrl: String? = "",
    @field:e_2(name = "display_name") val displayName: String? = ""
): Parcelable
