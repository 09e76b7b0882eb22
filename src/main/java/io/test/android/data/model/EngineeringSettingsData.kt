/*
 * Builds the engineering settings section from a possibly null response: each of up to three
 * present fields becomes a selectable field, and the list is sorted by position rather than kept
 * in declaration order.
 */
package io.test.android.data.model

import io.test.android.api.response.EngineeringSettingsInfo

data class EngineeringSettingsData(
    val header: String = "",
    val settingFields: List<SkillsExperienceFieldData> = emptyList(),
) {

    /**
     * False when the header is blank or no field was present.
     */
    val isNotEmpty
        get() = header.isNotBlank() && settingFields.isNotEmpty()

    constructor(
        info: EngineeringSettingsInfo?,
    ) : this(
        header = info?.title.orEmpty(),
        settingFields = listOfNotNull(
            info?.engineeringExperienceYears?.let {
                SkillsExperienceFieldData.SelectableTextField(it)
            },
            info?.testingFields?.let {
                SkillsExperienceFieldData.SelectableTextField(it)
            },
            info?.programmingLanguages?.let {
                SkillsExperienceFieldData.SelectableTextField(it)
            },
        ).sortedBy { it.position },
    )
}
