/*
 * Kinds of course task version, which Moshi reads from their snake_case JSON names.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

enum class CourseTaskVersionType {
    @Json(name = "functional_bug") FUNCTIONAL_BUG,
    @Json(name = "visual_content_bug") VISUAL_CONTENT_BUG,
    @Json(name = "attachment") ATTACHMENT,
    @Json(name = "unknown") UNKNOWN
}
