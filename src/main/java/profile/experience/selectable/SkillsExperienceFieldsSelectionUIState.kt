/*
 * Immutable snapshot of the selection screen: the loaded field values, a failure message, whether
 * any data has arrived yet, and whether a search request is running.
 */
package profile.experience.selectable

import io.test.android.data.model.SkillsAndExperienceSettingFieldValuesData

data class SkillsExperienceFieldsSelectionUIState(
    val selectableFields: SkillsAndExperienceSettingFieldValuesData =
        SkillsAndExperienceSettingFieldValuesData(),
    val errorMessage: String = "",
    val emptySource: Boolean = true,
    val searching: Boolean = false,
) {
    val isMultiSelect: Boolean
        get() = selectableFields.isMultiSelect
}
