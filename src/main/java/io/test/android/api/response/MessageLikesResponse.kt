package io.test.android.api.response

import C7.e_2

/**
 * A null likes list is distinct from an empty one.
 */
data class MessageLikesResponse(
    @field:e_2(name = "likes") val likes: List<LikeResponse>? = null
)
