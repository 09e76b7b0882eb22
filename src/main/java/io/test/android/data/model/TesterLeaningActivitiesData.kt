/*
 * Wraps a nullable learning-activities response as counts plus mapped activities, with zero and
 * empty defaults, and derives an emptiness check and a progress string from the counts.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterLearningActivitiesInfo

data class TesterLeaningActivitiesData(
    val totalActivities: Int = 0,
    val completedActivities: Int = 0,
    val activities: List<LearningActivityData> = listOf()
) {

    constructor(info: TesterLearningActivitiesInfo?) : this(
        totalActivities = info?.totalActivities ?: 0,
        completedActivities = info?.completedActivities ?: 0,
        activities = info?.learningActivities?.map { LearningActivityData(it) }.orEmpty()
    )

    fun isNotEmpty() = totalActivities > 0 && activities.isNotEmpty()

    fun getLearningActivityProgressText(): String {
        // For example, 3 completed of 10 gives "3/10"; a zero total or a negative completed count
        // gives an empty string.
        return if (totalActivities > 0 && completedActivities >= 0) {
            "$completedActivities/$totalActivities"
        } else ""
    }
}
