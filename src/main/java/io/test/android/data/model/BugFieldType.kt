package io.test.android.data.model

import com.squareup.moshi.Json

/** The fields of a bug report. */
enum class BugFieldType {
    @Json(name = "title") BUG_FIELD_TITLE,
    @Json(name = "steps") BUG_FIELD_STEPS,
    @Json(name = "actual_result") BUG_FIELD_ACTUAL_RESULT,
    @Json(name = "expected_result") BUG_FIELD_EXPECTED_RESULT,
    @Json(name = "attachments") BUG_FIELD_ATTACHMENTS
}
