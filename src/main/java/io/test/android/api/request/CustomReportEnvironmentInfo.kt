/*
 * Holds the feature id and custom report configuration id, both optional and null by default.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class CustomReportEnvironmentInfo(

    @Json(name = "test_feature_id")
    val featureId: String? = null,

    @Json(name = "custom_report_configuration_id")
    val reportTypeId: String? = null
)
