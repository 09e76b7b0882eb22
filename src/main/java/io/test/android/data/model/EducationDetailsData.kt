/*
 * Builds the education section from a possibly null response: each present field becomes a
 * selectable field, missing fields are dropped, and the rest are sorted by position.
 */
package io.test.android.data.model

import io.test.android.api.response.EducationDetailsInfo

data class EducationDetailsData(
    val header: String = "",
    val settingFields: List<SkillsExperienceFieldData> = emptyList(),
) {

    /**
     * Needs both a non-blank header and at least one field.
     */
    val isNotEmpty
        get() = header.isNotBlank() && settingFields.isNotEmpty()

    constructor(
        info: EducationDetailsInfo?,
    ) : this(
        header = info?.title.orEmpty(),
        settingFields = listOfNotNull(
            info?.educationLevel?.let {
                SkillsExperienceFieldData.SelectableTextField(it)
            },
            info?.studiedFields?.let {
                SkillsExperienceFieldData.SelectableTextField(it)
            },
        ).sortedBy { it.position },
    )
}
