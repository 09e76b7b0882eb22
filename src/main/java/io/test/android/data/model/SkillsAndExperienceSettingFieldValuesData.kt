/*
 * Builds the pickable values of a skills field from the API response in groups, with a flat list
 * of the selected values kept beside the groups. updateSelections rebuilds both from one list of
 * keys, so the groups and the flat list agree.
 */
package io.test.android.data.model

import io.test.android.api.response.GetSkillsAndExperienceFieldValuesResponse
import io.test.android.api.response.SkillsAndExperienceFieldValueInfo

/** The values of a skills field to pick from, in groups, with the ones selected. */
data class SkillsAndExperienceSettingFieldValuesData(
    val isMultiSelect: Boolean = false,
    val selectedFields: List<SelectableKeyValueFieldData> = emptyList(),
    val fieldGroups: List<FieldGroup> = emptyList(),
) {
    /**
     * A group with no values counts as empty, whatever its name.
     */
    data class FieldGroup(val name: String = "", val fieldValues: List<SelectableKeyValueFieldData> = emptyList()) {
        fun isNotEmpty() = fieldValues.isNotEmpty()
    }

    fun isNotEmpty() = fieldGroups.any { it.isNotEmpty() }

    /** Marks exactly the values whose keys are given as selected. */
    fun updateSelections(keys: List<String>): SkillsAndExperienceSettingFieldValuesData {
        // Selection is by key across all groups: a key present in two groups selects both, and
        // keys that match no value are ignored. For example, keys [a] over values a and b gives a
        // selected, b cleared and selectedFields [a].
        val groups = fieldGroups.map { group ->
            group.copy(fieldValues = group.fieldValues.map { it.copy(selected = it.key in keys) })
        }
        return copy(fieldGroups = groups, selectedFields = groups.flatMap { it.fieldValues }.filter { it.selected })
    }

    /** Values outside any group form a group without a name. */
    constructor(response: GetSkillsAndExperienceFieldValuesResponse) : this(
        isMultiSelect = PersonalSettingsFieldSelectionType.findType(response.type) == PersonalSettingsFieldSelectionType.MULTI_SELECT,
        selectedFields = groups(response).flatMap { it.fieldValues }.filter { it.selected },
        fieldGroups = groups(response),
    )

    /**
     * The constructor calls groups twice, once for each list. Named groups come first, then one
     * unnamed group built from fieldValues when that list is present.
     */
    private companion object {
        fun groups(response: GetSkillsAndExperienceFieldValuesResponse) =
            response.fieldGroups.orEmpty().map { FieldGroup(it.name.orEmpty(), values(it.values)) } +
                listOfNotNull(response.fieldValues?.let { FieldGroup("", values(it)) })

        // A null selected flag reads as false, and null keys or labels become empty.
        fun values(infos: List<SkillsAndExperienceFieldValueInfo>?) =
            infos.orEmpty().map { SelectableKeyValueFieldData(it.key.orEmpty(), it.label.orEmpty(), it.selected ?: false) }
    }
}
