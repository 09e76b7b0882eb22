package io.test.android.api.response

import C7.e_2

/**
 * count defaults to 0. The two language properties can be reassigned after construction.
 */
data class Meta(
        @field:e_2(name = "count") val count: Int = 0,
        @field:e_2(name = "available_languages") var availableLanguages: List<LanguageResponse>? = null,
        @field:e_2(name = "current_language") var currentLanguage: String? = ""
)
