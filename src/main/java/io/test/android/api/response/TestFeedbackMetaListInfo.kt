package io.test.android.api.response

import com.squareup.moshi.Json

/** What the feedback form's info sheet explains: one titled text per section. */
data class TestFeedbackMetaListInfo(
    @Json(name = "sections") val sections: List<TestFeedbackMetaSectionInfo>? = null,
)
