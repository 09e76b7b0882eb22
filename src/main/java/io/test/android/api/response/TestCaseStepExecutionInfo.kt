package io.test.android.api.response

import com.squareup.moshi.Json

data class TestCaseStepExecutionInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "tester_answer") val testerAnswer: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentInfo>? = null,
)
