/*
 * Tells whether AI suggestions are allowed and carries the AI card's text and a suggestion note,
 * all nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class BugReportAISuggestionMeta(
    @Json(name = "ai_suggestions_allowed") val aiSuggestionsAllowed: Boolean? = null,
    @Json(name = "ai_card") val aiCardInfo: AICardInfo? = null,
    @Json(name = "ai_suggestion_note") val aiSuggestionNote: String? = null,
) {
    /**
     * The AI card's title and description. Both are nullable and default to null.
     */
    data class AICardInfo(
        @Json(name = "title") val title: String? = null,
        @Json(name = "description") val description: String? = null,
    )
}
