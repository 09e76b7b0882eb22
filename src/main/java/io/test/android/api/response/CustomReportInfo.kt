package io.test.android.api.response

import C7.e_2

/**
 * Every field defaults to null, so callers must handle each one being absent.
 */
public data class CustomReportInfo constructor(
    @e_2(name = "id")
    public val id: String? = null,
    @e_2(name = "content")
    public val contentItems: List<CustomReportContentItemInfo>? = null,
    @e_2(name = "create_custom_report_url")
    public val createReportLink: String? = null,
    @e_2(name = "update_custom_report_url")
    public val updateReportLink: String? = null
)
