package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * Both ids may be null; CreateCustomReportRequest passes them through unchecked.
 */
internal data class CustomReportEnvironmentInfo(

    @field:Json(name = "test_feature_id")
    val featureId: String? = null,

    @field:Json(name = "custom_report_configuration_id")
    val reportTypeId: String? = null
)
