/*
 * A language as a code and a display name, both nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class LanguageResponse(
    @Json(name = "code") val code: String? = null,
    @Json(name = "name") val name: String? = null,
)
