/*
 * Request body for updating personal settings: gender, hobbies and a driving-license flag. Each
 * secondary constructor fills only the field that matches both the value's runtime type and the
 * given field or field type, and leaves the rest null.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.PersonalSettingsField
import selectable.PersonalSettingsFieldType

data class UpdatePersonalSettingsRequest(
    @Json(name = "gender")
    val gender: String? = null,
    @Json(name = "hobbies")
    val hobbies: List<String>? = null,
    @Json(name = "driving_license")
    val drivingLicense: Boolean? = null
) {
    /**
     * Gender and hobbies both depend on SelectableTextField, so a String value sets gender and a
     * List value sets hobbies.
     */
    constructor(
        field: PersonalSettingsField,
        value: Any
    ) : this(
        gender = if (value is String && field is PersonalSettingsField.SelectableTextField) value else null,
        hobbies = if (value is List<*> && field is PersonalSettingsField.SelectableTextField) {
            // Elements that are not Strings are dropped, and an empty result becomes null, so
            // listOf(1, 2) gives null.
            value.filterIsInstance<String>().ifEmpty { null }
        } else null,
        drivingLicense = if (value is Boolean && field is PersonalSettingsField.SelectableYesNoOptionField) {
            value
        } else null
    )

    constructor(
        fieldType: PersonalSettingsFieldType,
        value: Any
    ) : this(
        gender = if (value is String && fieldType == PersonalSettingsFieldType.GENDER) value else null,
        hobbies = if (value is List<*> && fieldType == PersonalSettingsFieldType.HOBBY) {
            // Unlike the other constructor, an empty result stays an empty list, and
            // drivingLicense is always null here.
            value.filterIsInstance<String>()
        } else null
    )
}
