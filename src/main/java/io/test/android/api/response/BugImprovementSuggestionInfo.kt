/*
 * One suggestion for improving a bug report, with its author, the suggested texts and the viewer's
 * like and dislike flags. Permissions groups two Permission objects, and each Permission holds
 * only an allowed flag.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugImprovementSuggestionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "bug_id") val bugId: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "comments") val comments: BugImprovementSuggestionCommentInfo? = null,
    @Json(name = "author") val author: AuthorInfo? = null,
    @Json(name = "liked") val liked: Boolean? = null,
    @Json(name = "disliked") val disliked: Boolean? = null,
    @Json(name = "permissions") val permissions: Permissions? = null,
) {
    /**
     * The JSON keys update and like_dislike map to the differently named properties
     * updatePermission and likeDislikePermission.
     */
    data class Permissions(
        @Json(name = "update") val updatePermission: Permission? = null,
        @Json(name = "like_dislike") val likeDislikePermission: Permission? = null,
    )

    /**
     * allowed is nullable, so a missing flag reads as null rather than false.
     */
    data class Permission(
        @Json(name = "allowed") val allowed: Boolean? = null,
    )
}
