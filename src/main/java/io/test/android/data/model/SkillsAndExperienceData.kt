/*
 * Skills and experience settings, split into engineering, work experience and education parts,
 * each built from the matching sub-object of the API info.
 */
package io.test.android.data.model

import io.test.android.api.response.SkillsAndExperienceSettingsInfo

data class SkillsAndExperienceData(
    val engineeringSettings: EngineeringSettingsData = EngineeringSettingsData(),
    val workExperienceSettings: WorkExperienceDetailsData = WorkExperienceDetailsData(),
    val educationSettings: EducationDetailsData = EducationDetailsData(),
) {
    /**
     * When info is null, each part's constructor receives null.
     */
    constructor(info: SkillsAndExperienceSettingsInfo?) : this(
        EngineeringSettingsData(info?.engineeringSettings),
        WorkExperienceDetailsData(info?.workExperienceSettings),
        EducationDetailsData(info?.educationSettings),
    )
}
