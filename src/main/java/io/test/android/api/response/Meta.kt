/*
 * Carries response metadata: a non-null count that defaults to zero, plus two language fields
 * declared as var so they can be reassigned.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class Meta(
        @Json(name = "count") val count: Int = 0,
        @Json(name = "available_languages") var availableLanguages: List<LanguageResponse>? = null,
        @Json(name = "current_language") var currentLanguage: String? = ""
)
