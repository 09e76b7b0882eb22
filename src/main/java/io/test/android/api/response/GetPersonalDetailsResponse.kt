/*
 * Decodes the personal-data settings reply into two nullable sections. The personal-details
 * section has a header and one list per setting kind. The language section gives a header, a key
 * and captioned language items.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/** The personal-data settings: the fields of each kind (ordered by position) and the languages. */
data class GetPersonalDetailsResponse(
    @Json(name = "personal_details") val personalDetails: PersonalDetailsInfo? = null,
    @Json(name = "language_details") val languageDetails: LanguageDetailsInfo? = null,
) {
    /**
     * The four kinds of setting stay in separate lists. Showing them as one ordered view means
     * merging the lists by their position fields.
     */
    data class PersonalDetailsInfo(
        @Json(name = "header") val header: String? = null,
        @Json(name = "additional_info") val additionalInfo: List<AdditionalInfoSettingInfo>? = null,
        @Json(name = "editable_text_fields") val editableTextFields: List<EditableTextFieldSettingInfo>? = null,
        @Json(name = "selectable_text_fields") val selectableTextFields: List<SelectableTextFieldSettingInfo>? = null,
        @Json(name = "selectable_yes_no_fields") val selectableYesNoFields: List<SelectableYesNoOptionSettingInfo>? = null,
    )

    /**
     * The languages reuse ItemWithCaptionSettingInfo, the same item type used for employment
     * history.
     */
    data class LanguageDetailsInfo(
        @Json(name = "header") val header: String? = null,
        @Json(name = "key") val key: String? = null,
        @Json(name = "languages") val languages: List<ItemWithCaptionSettingInfo>? = null,
    )
}
