/*
 * Pairs a course page, which defaults to a no-argument CoursePageData rather than null, with
 * optional AI-suggestion meta.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.CoursePageData

data class CoursePageDetailsResponse(
    @Json(name = "course_page") val coursePage: CoursePageData = CoursePageData(),
    @Json(name = "ai_suggestions_meta") val aiSuggestionsMeta: BugReportAISuggestionMeta? = null
)
