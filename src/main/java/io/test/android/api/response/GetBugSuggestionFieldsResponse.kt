package io.test.android.api.response

import com.squareup.moshi.Json

/** The bug fields a tester can suggest better wording for. */
data class GetBugSuggestionFieldsResponse(@Json(name = "fields") val fields: List<Field>? = null) {
    data class Field(@Json(name = "key") val key: String? = null, @Json(name = "label") val label: String? = null)
}
