/*
 * Sends a UserStoryVersionExecution nested under the key "user_story_version_execution".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class SubmitUserStoryRequest(
    @Json(name = "user_story_version_execution") val execution: UserStoryVersionExecution
)
