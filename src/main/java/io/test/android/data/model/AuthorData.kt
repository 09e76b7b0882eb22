/*
 * Parcelable author model whose fields are never null, built from either an Author or an
 * AuthorInfo. A null source or field becomes an empty string. It offers identity checks against a
 * raw id or another AuthorData.
 */
package io.test.android.data.model

import android.os.Parcelable
import io.test.android.api.response.AuthorInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorData (
    val id: String = "",
    val type: String = "",
    val name: String = "",
    val avatarUrl: String = "",
    val displayName: String = "",
) : Parcelable {
    constructor(author: Author?) : this(
        id = author?.id.orEmpty(),
        type = author?.type.orEmpty(),
        name = author?.name.orEmpty(),
        avatarUrl = author?.avatarUrl.orEmpty(),
        displayName = author?.displayName.orEmpty()
    )
    /**
     * AuthorInfo supplies no type, so type is always empty here.
     */
    constructor(authorInfo: AuthorInfo?) : this(
        id = authorInfo?.id.orEmpty(),
        type = "",
        name = authorInfo?.name.orEmpty(),
        avatarUrl = authorInfo?.avatarUrl.orEmpty(),
        displayName = authorInfo?.displayName.orEmpty()
    )

    /**
     * This is plain equality, so an empty myId matches an author built from null data.
     */
    fun isMe(myId: String): Boolean {
        return myId == id
    }

    fun isSameAuthor(author: AuthorData): Boolean {
        // Both id and name must match, and id must not be blank.
        return !id.isBlank()
                && (id == author.id && name == author.name)
    }
}
