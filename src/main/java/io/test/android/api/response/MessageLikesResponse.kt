/*
 * Wraps the likes JSON array as a nullable list that defaults to null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class MessageLikesResponse(
    @Json(name = "likes") val likes: List<LikeResponse>? = null
)
