/*
 * Submits a course task for one course page. The page id is required. The title, steps list,
 * actual and expected results and attachments are each optional and null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem

data class CourseTaskSubmissionRequest(
    @Json(name = "course_page_id") val coursePageId: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "steps") val steps: List<String>? = null,
    @Json(name = "actual_result") val actualResult: String? = null,
    @Json(name = "expected_result") val expectedResult: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem>? = null
)
