/*
 * Ties a bug reproduction to an optional test case step; attachments default to an empty list.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem

data class SubmitBugReproductionRequest(
    @Json(name = "test_case_step_id") val testCaseStepId: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem> = emptyList()
)
