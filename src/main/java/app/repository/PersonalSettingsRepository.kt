/*
 * Reads and edits the tester's personal details. Field updates return PersonalSettingsData built
 * from the update reply. Removing a language reads the details again after the delete. Adding a
 * language returns only Unit, so callers refresh separately. searchFieldValues supplies a picker
 * with the values of one field that match a query.
 */
package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.AddLanguageSettingRequest
import io.test.android.api.request.UpdatePersonalSettingsRequest
import io.test.android.data.model.PersonalSettingFieldValueData
import io.test.android.data.model.PersonalSettingsData
import io.test.android.data.model.PersonalSettingsField
import selectable.PersonalSettingsFieldType
import tester.api.TesterApi

/** The personal-data settings: the fields, their values to choose from, and the languages. */
class PersonalSettingsRepository(private val api: TesterApi) {

    suspend fun getPersonalData(): ApiResult<PersonalSettingsData> = withApiCall {
        PersonalSettingsData(api.getPersonalDetails())
    }

    /** Removes the language, then reads the settings back. */
    suspend fun updateLanguage(languageId: String): ApiResult<PersonalSettingsData> = withApiCall {
        // The delete's reply is not used. The second call gives the caller the details as they
        // stand after the removal.
        api.deleteLanguageSetting(languageId)
        PersonalSettingsData(api.getPersonalDetails())
    }

    /**
     * The two overloads differ only in whether the request is built from a whole field or from a
     * field type. Both send the value untyped as Any, and both build their result from the update
     * reply.
     */
    suspend fun updateField(field: PersonalSettingsField, value: Any): ApiResult<PersonalSettingsData> = withApiCall {
        PersonalSettingsData(api.updatePersonalDetails(UpdatePersonalSettingsRequest(field, value)))
    }

    suspend fun updateField(fieldType: PersonalSettingsFieldType, value: Any): ApiResult<PersonalSettingsData> = withApiCall {
        PersonalSettingsData(api.updatePersonalDetails(UpdatePersonalSettingsRequest(fieldType, value)))
    }

    suspend fun searchFieldValues(fieldKey: String, query: String): ApiResult<List<PersonalSettingFieldValueData>> = withApiCall {
        // A missing values list gives none. A missing key or label becomes an empty string, and a
        // missing selected flag counts as not selected.
        api.getPersonalDetailsFieldValues(fieldKey, query).values.orEmpty()
            .map { PersonalSettingFieldValueData(it.key.orEmpty(), it.label.orEmpty(), it.selected ?: false) }
    }

    suspend fun addLanguage(languageId: String, native: Boolean): ApiResult<Unit> = withApiCall {
        // Unlike the removal, adding does not read the details back. The reply is dropped and Unit
        // is returned.
        api.addLanguageSetting(AddLanguageSettingRequest(languageId, native))
        Unit
    }
}
