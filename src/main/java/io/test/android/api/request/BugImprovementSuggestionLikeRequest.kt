package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * true likes, false dislikes, null takes the vote back.
 */
data class BugImprovementSuggestionLikeRequest(
    @Json(name = "liked") val liked: Boolean? = null
)
