package io.test.android.data.model

import com.squareup.moshi.Json

/**
 * A bug type of a test cycle and the form fields a bug of this type has.
 */
data class SubmissionBugType(
    @Json(name = "name") val name: String = "",
    @Json(name = "label") val label: String? = null,
    @Json(name = "fields") val fields: List<Field>? = null
) {
    data class Field(
        @Json(name = "name") val name: String = "",
        @Json(name = "label") val label: String? = null,
        @Json(name = "options") val options: List<BugFieldKeyValueData>? = null,
        @Json(name = "required") val required: Boolean = false
    )
}
