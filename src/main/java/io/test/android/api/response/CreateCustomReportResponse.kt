/*
 * Carries the custom report from the create reply, or null when it is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class CreateCustomReportResponse(
    @Json(name = "custom_report") val customReport: CustomReportInfo? = null,
)
