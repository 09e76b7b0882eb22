/*
 * A course and its summary pages. Both have non-null defaults, a no-argument AcademyCourseData and
 * an empty list, so callers need no null checks.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.AcademyCourseData
import io.test.android.data.model.CourseSummaryPageData

data class CourseSummaryResponse(
    @Json(name = "course") val course: AcademyCourseData = AcademyCourseData(),
    @Json(name = "pages") val pages: List<CourseSummaryPageData> = emptyList()
)
