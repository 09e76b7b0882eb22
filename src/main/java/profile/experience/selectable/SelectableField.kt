/*
 * Maps each selectable profile field to a server key, a header string, an optional search hint and
 * whether the user may pick several values. Key strings coming from elsewhere are resolved back to
 * an entry through findByKey, which falls back to NONE.
 */
package profile.experience.selectable

import androidx.annotation.StringRes
import io.test.android.R

enum class SelectableField(
    val key: String,
    @param:StringRes val headerRes: Int,
    @param:StringRes val searchHintRes: Int,
    val multiSelect: Boolean
) {
    /**
     * Fallback entry that findByKey returns for any key that matches no other entry.
     */
    NONE("", 0, 0, false),
    /**
     * A searchHintRes of 0, as here and in the other single-select entries, marks a field with no
     * search hint.
     */
    EXPERIENCE_YEARS(
        "years_of_experience",
        R.string.header_select_years_of_testing_experience,
        0,
        false
    ),
    TESTING_FIELDS(
        "testing_fields",
        R.string.header_select_testing_fields,
        R.string.header_search_testing_fields,
        true
    ),
    PROGRAMMING_LANGUAGES(
        "programming_languages",
        R.string.header_select_programming_languages,
        R.string.header_search_programming_languages,
        true
    ),
    EMPLOYMENT_STATUS(
        "employment_status",
        R.string.header_select_employment_status,
        0,
        false
    ),
    EMPLOYMENT_POSITION(
        "employment_places",
        R.string.header_select_position,
        R.string.header_search_position,
        true
    ),
    EDUCATION_LEVEL(
        "education_level",
        R.string.header_select_education_level,
        0,
        false
    ),
    STUDY_FIELDS(
        "fields_of_study",
        R.string.header_select_study_fields,
        R.string.header_search_study_fields,
        true
    );

    companion object {
        /**
         * Scans entries in order: "fields_of_study" gives STUDY_FIELDS, while an unknown key such
         * as "hobbies" gives NONE rather than null.
         */
        fun findByKey(key: String): SelectableField =
            entries.firstOrNull { it.key == key } ?: NONE
    }
}
