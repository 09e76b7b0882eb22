/*
 * Models one form field of a custom report: its type is looked up from the info name, and its
 * label, required flag and options are copied with defaults for nulls.
 */
package io.test.android.data.model

import io.test.android.api.response.CustomReportFieldInfo

data class CustomReportFieldData(
    val fieldType: CustomReportFieldType = CustomReportFieldType.NONE,
    val label: String = "",
    val required: Boolean = false,
    val options: List<CustomReportFieldOptionData> = emptyList(),
) {
    constructor(info: CustomReportFieldInfo?) : this(
        fieldType = CustomReportFieldType.findType(info?.name),
        label = info?.label ?: "",
        required = info?.required ?: false,
        options = info?.options?.map(::CustomReportFieldOptionData) ?: emptyList()
    )

    /**
     * Returns the first option marked selected, or null when none is.
     */
    fun getSelectedOption(): CustomReportFieldOptionData? {
        return options.find { option -> option.selected }
    }

    fun isNotEmpty(): Boolean {
        return label.isNotBlank() && options.isNotEmpty()
    }
}
