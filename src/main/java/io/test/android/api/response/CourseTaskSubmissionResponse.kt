/*
 * Returns the stored task submission under the onboarding_submission key.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * The submission defaults to a no-argument CourseTaskSubmissionInfo. Its ids default to empty
 * strings rather than null, so every field is always non-null.
 */
data class CourseTaskSubmissionResponse(
    @Json(name = "onboarding_submission") val submission: CourseTaskSubmissionInfo = CourseTaskSubmissionInfo()
)

/** nextPageId is blank once the course is finished. */
data class CourseTaskSubmissionInfo(
    @Json(name = "id") val id: String = "",
    @Json(name = "course_id") val courseId: String = "",
    @Json(name = "next_page_id") val nextPageId: String = ""
)
