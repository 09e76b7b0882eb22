package io.test.android.api.response

import com.squareup.moshi.Json

data class UserStoryDetailsResponse(
    @Json(name = "user_story_version") val userStory: UserStoryVersionInfo? = null,
)

/** A user story to test: its feature and cycle, the devices it asks for, and the tester's running execution, if any. */
data class UserStoryVersionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "test_cycle_id") val testCycleId: String? = null,
    @Json(name = "feature_id") val featureId: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "device_requirements") val deviceRequirements: DeviceRequirementsInfo? = null,
    @Json(name = "running_execution") val runningExecution: UserStoryExecutionInfo? = null,
)

data class UserStoryExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "time_left") val timeLeft: Int? = null,
    @Json(name = "total_length") val totalLength: Int? = null,
)
