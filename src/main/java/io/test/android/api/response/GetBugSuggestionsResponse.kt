/*
 * The list of improvement suggestions; it is null, not empty, when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetBugSuggestionsResponse(
    @Json(name = "improvement_suggestions") val improvementSuggestions: List<BugImprovementSuggestionInfo>? = null,
)
