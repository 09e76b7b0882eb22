/*
 * Item types, each carrying the key string that item info is matched against.
 */
package io.test.android.data.model

enum class ProfileStrengthSectionItemType(private val sectionItemType: String) {
    NONE(""), LANGUAGES("languages"), DEVICES("devices"), PERSONAL_INFO("personal_information"),
    PROFILE_INFO("personalization"), TESTING_EXPERIENCE("testing_experience"),
    WORK_EXPERIENCE("work_experience"), EDUCATION("education");

    companion object {
        /**
         * Scans the entries for an exact key match; no match, including null, gives NONE.
         */
        fun getSectionItemType(name: String?) = values().firstOrNull { it.sectionItemType == name } ?: NONE
    }
}
