/*
 * Holds the academy reply: a link and the course groups, each nullable so an absent key leaves
 * null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json
import io.test.android.data.model.AcademyCourseGroupData

data class AcademyCoursesResponse(
    @Json(name = "academy_link") val academyLink: String? = null,
    @Json(name = "course_groups") val courseGroups: List<AcademyCourseGroupData>? = null,
)
