/*
 * Models the fields of a skills-and-experience form as a sealed hierarchy, each variant built from
 * a nullable server setting info so that missing parts become empty strings, false or zero. The
 * shared key and position let callers address and order fields without knowing which variant they
 * hold.
 */
package io.test.android.data.model

import io.test.android.api.response.EmploymentHistorySettingInfo
import io.test.android.api.response.SelectableTextFieldSettingInfo

sealed class SkillsExperienceFieldData {
    abstract val key: String
    abstract val position: Int

    data class SelectableTextField(
        val label: String = "",
        val value: String = "",
        val hint: String = "",
        val editable: Boolean = false,
        override val key: String = "",
        override val position: Int = 0,
    ) : SkillsExperienceFieldData() {
        /**
         * A null info gives a field that is not editable, with every string empty and position 0.
         */
        constructor(info: SelectableTextFieldSettingInfo?) : this(
            label = info?.label.orEmpty(),
            value = info?.value.orEmpty(),
            hint = info?.hint.orEmpty(),
            editable = info?.editable ?: false,
            key = info?.key.orEmpty(),
            position = info?.position ?: 0,
        )
    }

    data class EmploymentHistoryField(
        val label: String = "",
        val values: List<ItemWithCaptionFieldData> = emptyList(),
        val hint: String = "",
        override val key: String = "",
        override val position: Int = 0,
    ) : SkillsExperienceFieldData() {
        constructor(info: EmploymentHistorySettingInfo?) : this(
            label = info?.label.orEmpty(),
            values = info?.values.orEmpty().map { ItemWithCaptionFieldData(it) },
            hint = info?.hint.orEmpty(),
            key = info?.key.orEmpty(),
            position = info?.position ?: 0,
        )
    }
}
