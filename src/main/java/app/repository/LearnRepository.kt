package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.AcademyCourseGroupData
import io.test.android.data.model.TesterAchievementsData
import tester.api.TesterApi

/** The learn hub's data: the tester's learning progress and the academy's courses. */
class LearnRepository(private val api: TesterApi) {

    /** The academy's link and its course groups. */
    data class AcademyLearningData(val academyLink: String, val courseGroups: List<AcademyCourseGroupData>)

    // This build has no remote feature flags: the tester card shows whenever the server sends its
    // actions, and the hub's tabs are never switched off.
    fun isFeatureEnabled(): Boolean = true

    fun isKillSwitchOn(): Boolean = false

    suspend fun getTesterAchievements(): ApiResult<TesterAchievementsData> =
        withApiCall { TesterAchievementsData(api.getLearnProgress()) }

    suspend fun getAcademyLearning(): ApiResult<AcademyLearningData> = withApiCall {
        val response = api.getAcademyCourses()
        AcademyLearningData(response.academyLink.orEmpty(), response.courseGroups.orEmpty())
    }
}
