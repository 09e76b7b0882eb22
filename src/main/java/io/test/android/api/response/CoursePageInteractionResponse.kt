package io.test.android.api.response

import com.squareup.moshi.Json

/** The stored interaction; nextPageId is blank once the course is finished. */
data class CoursePageInteractionResponse(
    @Json(name = "course_page_interaction") val interaction: CoursePageInteractionInfo = CoursePageInteractionInfo()
)

data class CoursePageInteractionInfo(
    @Json(name = "id") val id: String = "",
    @Json(name = "course_id") val courseId: String = "",
    @Json(name = "next_page_id") val nextPageId: String = ""
)
