/*
 * Total and completed activity counts with the activity list, which is mapped from the JSON key
 * activities to learningActivities.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterLearningActivitiesInfo(
    @Json(name = "total_activities") val totalActivities: Int? = null,
    @Json(name = "completed_activities") val completedActivities: Int? = null,
    @Json(name = "activities") val learningActivities: List<LearningActivityInfo>? = null,
)
