/*
 * Nests the tester's course page interaction under the key "course_page_interaction".
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class CoursePageInteractionRequest(
    @Json(name = "course_page_interaction") val interaction: TesterCoursePageInteractionInfo
)
