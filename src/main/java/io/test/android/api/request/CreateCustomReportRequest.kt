package io.test.android.api.request

import com.squareup.moshi.Json

/**
 * CreateCustomReportRequest class containing data about request send for to create custom report
 * @param reportInfo data class that contains feature id and report type id
 */
data class CreateCustomReportRequest(
    @Json(name = "custom_report")
    val reportInfo: CustomReportEnvironmentInfo
) {

    /**
     * Create the new request instance
     * @param featureId test's feature id
     * @param reportTypeId report's type id
     */
    constructor(featureId: String?, reportTypeId: String?) : this(
        CustomReportEnvironmentInfo(
            featureId = featureId,
            reportTypeId = reportTypeId
        )
    )
}
