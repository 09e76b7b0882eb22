/*
 * Builds a non-null model of a tester's learning progress from a possibly null achievements
 * response, using empty strings and zeros wherever a scalar field is missing. Nested parts are
 * passed to their own constructors, which receive the sub-object even when it is null. The
 * progress members all derive their results from the same two module counts: a completion flag, a
 * fraction for a progress bar and a "done/total" label.
 */
package io.test.android.data.model

import io.test.android.api.response.TesterAchievementsResponse

data class TesterAchievementsData(
        val academyLink: String = "",
        val epamTesterCard: EPAMTesterCardData = EPAMTesterCardData(),
        val totalModulesCount: Int = 0,
        val completedModulesCount: Int = 0,
        val completedModulesLabel: String = "",
        val learningModulesDescription: String = "",
        val learningModulesStatus: LearningModulesStatusData = LearningModulesStatusData(),
        val profileStrength: TesterProfileStrengthData = TesterProfileStrengthData(),
        val learningActivities: TesterLeaningActivitiesData = TesterLeaningActivitiesData()
) {

    /**
     * Every link in the response chain is optional, so each scalar falls back separately; a null
     * response yields "" and 0 for all scalars.
     */
    constructor(response: TesterAchievementsResponse?) : this(
            academyLink = response?.meta?.academyLink ?: "",
            epamTesterCard = EPAMTesterCardData(response?.meta?.epamTesterCard),
            totalModulesCount = response?.learnProgress?.totalModulesCount ?: 0,
            completedModulesCount = response?.learnProgress?.completedModulesCount ?: 0,
            completedModulesLabel = response?.learnProgress?.completedModulesLabel ?: "",
            learningModulesDescription = response?.learnProgress?.learningModulesDescription
                    ?: "",
            learningModulesStatus = LearningModulesStatusData(response?.learnProgress?.modulesLearningStatus),
            profileStrength = TesterProfileStrengthData(response?.learnProgress?.profileStrengthInfo),
            learningActivities = TesterLeaningActivitiesData(response?.learnProgress?.learningActivities)
    )

    fun allModulesCompleted(): Boolean {
        // The positive-total check keeps 0 of 0 modules from counting as completed.
        return completedModulesCount == totalModulesCount && totalModulesCount > 0
    }

    val modulesLearningProgress: Float
        get() {
            // The completed case returns exactly 1.0; otherwise 3 of 4 gives 0.75, and a zero
            // total returns 0 instead of dividing by zero.
            return when {
                allModulesCompleted() -> 1.0f
                totalModulesCount > 0 -> completedModulesCount.toFloat() / totalModulesCount.toFloat()
                else -> 0.0f
            }
        }

    val modulesLearningProgressText: String
        get() {
            return when {
                // The label is shown only while modules remain, e.g. "3/4"; it is empty when there
                // are no modules or all are done.
                totalModulesCount > 0 && completedModulesCount != totalModulesCount -> "$completedModulesCount/$totalModulesCount"
                else -> ""
            }
        }

}
