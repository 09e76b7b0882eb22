package io.test.android.api.response

import com.squareup.moshi.Json

/** The values a personal-data field can take (genders, hobbies, languages), matching the query. */
data class GetPersonalDetailsFieldValuesResponse(
    @Json(name = "values") val values: List<FieldValueInfo>? = null,
) {
    data class FieldValueInfo(
        @Json(name = "key") val key: String? = null,
        @Json(name = "label") val label: String? = null,
        @Json(name = "selected") val selected: Boolean? = null,
    )
}
