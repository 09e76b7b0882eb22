package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.UpdateSkillsAndExperienceRequest
import io.test.android.data.model.SkillsAndExperienceData
import io.test.android.data.model.SkillsAndExperienceSettingFieldValuesData
import io.test.android.data.model.SkillsExperienceFieldData
import tester.api.TesterApi

/** The values of one skills-and-experience field: those to pick from, and saving the picked ones. */
class SkillsRepository(private val api: TesterApi) {

    suspend fun searchFieldValues(fieldKey: String, query: String): ApiResult<SkillsAndExperienceSettingFieldValuesData> =
        withApiCall { SkillsAndExperienceSettingFieldValuesData(api.getSkillsAndExperienceFieldValues(fieldKey, query)) }

    /** Saves the field's values; the result is the fields of the settings read back. */
    suspend fun checkResults(fieldKey: String, keys: List<String>, isMultiSelect: Boolean): ApiResult<List<SkillsExperienceFieldData>> =
        withApiCall {
            val values = if (isMultiSelect) keys.toList() else keys.take(1)
            val data = SkillsAndExperienceData(api.updateSkillsAndExperience(UpdateSkillsAndExperienceRequest(fieldKey, values)).skillsExperienceInfo)
            with(data) { engineeringSettings.settingFields + workExperienceSettings.settingFields + educationSettings.settingFields }
        }
}
