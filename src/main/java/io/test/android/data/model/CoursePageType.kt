/*
 * Kinds of course page, which Moshi reads from their lowercase JSON names.
 */
package io.test.android.data.model

import com.squareup.moshi.Json

enum class CoursePageType {
    @Json(name = "task") TASK,
    @Json(name = "description") DESCRIPTION,
    @Json(name = "quiz") QUIZ,
    @Json(name = "unknown") UNKNOWN
}
