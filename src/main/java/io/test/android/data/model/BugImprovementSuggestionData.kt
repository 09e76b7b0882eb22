/*
 * Turns a nullable suggestion response into a UI model whose fields are never null. Nested
 * permissions become two flags, and the comment and author conversions are handed to their own
 * constructors. creationDateText formats the raw timestamp each time it is read.
 */
package io.test.android.data.model

import io.test.android.api.response.BugImprovementSuggestionInfo
import util.TimeFormatter

/**
 * Data class to represent user's improvement suggestion of a bug.
 */
data class BugImprovementSuggestionData(
    val id: String = "",
    val bugId: String = "",
    val createdAt: String = "",
    val comment: SuggestionCommentData = SuggestionCommentData(),
    val author: AuthorData = AuthorData(),
    val liked: Boolean = false,
    val disliked: Boolean = false,
    val canUpdate: Boolean = false,
    val canLikeDislike: Boolean = false
) {

    /**
     * A null info or any missing field falls back to an empty string or false. A permission counts
     * only when its allowed flag is present and true.
     */
    constructor(info: BugImprovementSuggestionInfo?) : this(
        id = info?.id ?: "",
        bugId = info?.bugId ?: "",
        createdAt = info?.createdAt ?: "",
        comment = SuggestionCommentData(info?.comments),
        author = AuthorData(info?.author),
        liked = info?.liked ?: false,
        disliked = info?.disliked ?: false,
        canUpdate = info?.permissions?.updatePermission?.allowed ?: false,
        canLikeDislike = info?.permissions?.likeDislikePermission?.allowed ?: false
    )

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    val creationDateText: String
        get() = TimeFormatter.format(createdAt)
}
