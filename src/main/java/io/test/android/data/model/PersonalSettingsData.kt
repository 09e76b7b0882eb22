/*
 * Builds the personal-data screen from one API response. Four kinds of personal field are wrapped
 * in their PersonalSettingsField subtypes and merged, and the language list is mapped alongside
 * them.
 */
package io.test.android.data.model

import io.test.android.api.response.GetPersonalDetailsResponse

/** The personal-data screen: the personal fields in position order, then the languages. */
data class PersonalSettingsData(
    val personalDetails: PersonalDetails = PersonalDetails(),
    val languageDetails: LanguageDetails = LanguageDetails(),
) {
    /**
     * A null personalDetails or languageDetails gives blank headers and empty lists.
     */
    constructor(response: GetPersonalDetailsResponse) : this(
        PersonalDetails(
            header = response.personalDetails?.header.orEmpty(),
            personalSettings = with(response.personalDetails) {
                // The four lists are joined first and then sorted by position, so fields of
                // different kinds interleave. sortedBy is stable, so fields with equal positions
                // keep the join order, additional info first.
                this?.additionalInfo.orEmpty().map { PersonalSettingsField.AdditionalInfoField(it) } +
                    this?.editableTextFields.orEmpty().map { PersonalSettingsField.EditableTextField(it) } +
                    this?.selectableTextFields.orEmpty().map { PersonalSettingsField.SelectableTextField(it) } +
                    this?.selectableYesNoFields.orEmpty().map { PersonalSettingsField.SelectableYesNoOptionField(it) }
            }.sortedBy { it.position },
        ),
        LanguageDetails(
            header = response.languageDetails?.header.orEmpty(),
            languages = response.languageDetails?.languages.orEmpty().map { LanguageFieldData(it) },
            key = response.languageDetails?.key.orEmpty(),
        ),
    )

    data class PersonalDetails(val header: String = "", val personalSettings: List<PersonalSettingsField> = emptyList()) {
        // A section with either a header or any field counts as non-empty.
        fun isNotEmpty() = header.isNotBlank() || personalSettings.isNotEmpty()
    }

    data class LanguageDetails(val header: String = "", val languages: List<LanguageFieldData> = emptyList(), val key: String = "") {
        /**
         * Only the header decides here, so languages without a header count as empty.
         */
        fun isNotEmpty() = header.isNotBlank()
    }
}
