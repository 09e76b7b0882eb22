/*
 * Reply for course bug AI suggestions: a prompt input with an id and status, and the output nested
 * inside it. Every field defaults to a non-null empty value except promptOutput, the one nullable
 * field. promptOutput is null whenever the reply carries no output.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.CourseBugFieldItemSuggestionData

/**
 * The prompt input defaults to a no-argument CoursePromptInputInfo, so it is never null.
 */
data class GetCourseBugAISuggestionsResponse(
    @Json(name = "prompt_input") val promptInput: CoursePromptInputInfo = CoursePromptInputInfo()
)

/** status is "processing" until the output is there. */
data class CoursePromptInputInfo(
    @Json(name = "id") val id: String = "",
    @Json(name = "status") val status: String = "",
    @Json(name = "prompt_output") val promptOutput: CoursePromptOutputInfo? = null
)

/**
 * The output: a summary string and a list of field suggestions, both empty by default.
 */
data class CoursePromptOutputInfo(
    @Json(name = "id") val id: String = "",
    @Json(name = "summary") val summary: String = "",
    @Json(name = "suggestions") val suggestions: List<CourseBugFieldItemSuggestionData> = emptyList()
)
