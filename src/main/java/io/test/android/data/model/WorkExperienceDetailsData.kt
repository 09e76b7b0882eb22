/*
 * Turns a nullable WorkExperienceDetailsInfo into a header and an ordered list of setting fields.
 * The title becomes the header. buildSettingFields wraps the employment status and the employment
 * history, each only when present, into field objects sorted by position.
 */
package io.test.android.data.model

import io.test.android.api.response.WorkExperienceDetailsInfo

data class WorkExperienceDetailsData(
    val header: String = "",
    val settingFields: List<SkillsExperienceFieldData> = emptyList()
) {
    constructor(workExperienceDetailsInfo: WorkExperienceDetailsInfo?) : this(
        header = workExperienceDetailsInfo?.title.orEmpty(),
        settingFields = buildSettingFields(workExperienceDetailsInfo)
    )

    /**
     * A null info yields a blank header and no fields, so this is false; it is true only with
     * non-whitespace header text and at least one field.
     */
    val isNotEmpty: Boolean
        get() = !header.isBlank() && settingFields.isNotEmpty()

    companion object {
        private fun buildSettingFields(info: WorkExperienceDetailsInfo?): List<SkillsExperienceFieldData> {
            return mutableListOf<SkillsExperienceFieldData>().apply {
                info?.let { statusInfo ->
                    statusInfo.employmentStatus?.let { add(SkillsExperienceFieldData.SelectableTextField(it)) }
                }
                info?.let { experienceInfo->
                    experienceInfo.employmentHistory?.let {
                        add(SkillsExperienceFieldData.EmploymentHistoryField(it))
                    }
                }
            }.sortedBy {
                it.position
            }.toList()
        }
    }
}
