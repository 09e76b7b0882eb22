/*
 * Parses a tester's learning progress together with a meta block, nesting both as classes inside
 * the response.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterAchievementsResponse(
    @Json(name = "meta") val meta: LearnProgressMeta? = null,
    @Json(name = "learn_progress") val learnProgress: LearnProgress? = null,
) {
    /**
     * The meta block holds an academy link and a tester card object, each nullable.
     */
    data class LearnProgressMeta(
        @Json(name = "academy_link") val academyLink: String? = null,
        @Json(name = "epam_tester_card") val epamTesterCard: EPAMTesterCardInfo? = null,
    )

    /**
     * Progress counts arrive as separate total and completed integers plus a ready-made label.
     * They come alongside module status, profile strength and learning activity objects.
     */
    data class LearnProgress(
        @Json(name = "total_modules_count") val totalModulesCount: Int? = null,
        @Json(name = "completed_modules_count") val completedModulesCount: Int? = null,
        @Json(name = "completed_modules_label") val completedModulesLabel: String? = null,
        @Json(name = "learning_modules_description") val learningModulesDescription: String? = null,
        @Json(name = "modules_learning_status") val modulesLearningStatus: ModulesStatusInfo? = null,
        @Json(name = "profile_strength") val profileStrengthInfo: TesterProfileStrengthInfo? = null,
        @Json(name = "learning_activities") val learningActivities: TesterLearningActivitiesInfo? = null,
    )
}
