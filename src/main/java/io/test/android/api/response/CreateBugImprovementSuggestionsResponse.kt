/*
 * Carries the improvement suggestion from the create reply, or null when it is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CreateBugImprovementSuggestionsResponse(
    @Json(name = "improvement_suggestion") val improvementSuggestion: BugImprovementSuggestionInfo? = null,
)
