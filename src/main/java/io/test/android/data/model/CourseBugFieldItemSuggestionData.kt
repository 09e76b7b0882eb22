package io.test.android.data.model

import com.squareup.moshi.Json

/** The AI's observation on one field of a course bug report, and its guidance to improve it. */
data class CourseBugFieldItemSuggestionData(
    @Json(name = "field") val field: BugFieldType = BugFieldType.BUG_FIELD_TITLE,
    @Json(name = "observation") val observation: String = "",
    @Json(name = "guidance") val guidance: String = ""
)
