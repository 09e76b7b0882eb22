/*
 * Maps a raw selection-type string to an enum constant.
 */
package io.test.android.data.model

enum class PersonalSettingsFieldSelectionType(val selectionType: String) {
    NONE(""),
    SINGLE_SELECT("single_select"),
    MULTI_SELECT("multi_select");

    companion object {
        fun findType(selectionType: String?): PersonalSettingsFieldSelectionType{
            // Matching is exact and case-sensitive, so null or unknown strings fall back to NONE.
            return entries.find { it.selectionType == selectionType } ?: NONE
        }
    }
}
