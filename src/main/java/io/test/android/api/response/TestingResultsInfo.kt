/*
 * Moshi target for testing results: the nullable count of available user stories.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestingResultsInfo(
    @Json(name = "available_user_stories") val availableUserStories: Int? = null,
)
