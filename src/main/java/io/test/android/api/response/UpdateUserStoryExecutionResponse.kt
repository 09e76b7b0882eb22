/*
 * Moshi target that wraps the updated user story execution, which is null when absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class UpdateUserStoryExecutionResponse(
    @Json(name = "user_story_version_execution") val execution: UserStoryExecutionInfo? = null,
)
