/*
 * Loads the skills-and-experience settings, removes an employment, and adds one. Removal reads the
 * settings again after the delete, so the caller gets the list as it now stands. Adding returns
 * only Unit.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.AddEmploymentDetailsRequest
import io.test.android.data.model.SkillsAndExperienceData
import tester.api.TesterApi

/** The skills-and-experience settings and the employments among them. */
class SkillsAndExperienceRepository(private val api: TesterApi) {

    suspend fun loadSkillsAndExperience(): ApiResult<SkillsAndExperienceData> = withApiCall {
        SkillsAndExperienceData(api.getSkillsAndExperienceDetails().skillsExperienceInfo)
    }

    /** Removes the employment, then reads the settings back. */
    suspend fun loadEmployment(employmentId: String): ApiResult<SkillsAndExperienceData> = withApiCall {
        // The delete's reply is not used; the read below supplies the result.
        api.deleteEmploymentDetails(employmentId)
        SkillsAndExperienceData(api.getSkillsAndExperienceDetails().skillsExperienceInfo)
    }

    suspend fun addEmployment(position: String, companyName: String): ApiResult<Unit> = withApiCall {
        // The reply is dropped. A caller that needs the new list must call
        // loadSkillsAndExperience.
        api.addEmploymentDetails(AddEmploymentDetailsRequest(position, companyName))
        Unit
    }
}
