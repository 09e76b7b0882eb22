/*
 * Carries a whole bug report as one flat body: title, feature id, type, severity, URL, steps,
 * results, language, attachments and devices. Every field defaults to null, so callers set only
 * what they have.
 */
package io.test.android.api.request

import com.squareup.moshi.Json
import io.test.android.data.model.AttachmentItem
import io.test.android.data.model.DeviceItem

data class SubmitBugRequest(
    @Json(name = "title") val title: String? = null,
    @Json(name = "test_feature_id") val featureId: String? = null,
    @Json(name = "bug_type") val bugType: String? = null,
    @Json(name = "severity") val severity: String? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "steps") val steps: List<String>? = null,
    @Json(name = "actual_result") val actualResult: String? = null,
    @Json(name = "expected_result") val expectedResult: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "attachments") val attachments: List<AttachmentItem>? = null,
    @Json(name = "devices") val devices: List<DeviceItem>? = null
)
