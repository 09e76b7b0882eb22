/*
 * Moshi maps a custom report JSON object onto this immutable class, pairing the snake_case keys
 * with the property names.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its field
 * null.
 */
public data class CustomReportInfo constructor(
    @Json(name = "id")
    public val id: String? = null,
    @Json(name = "content")
    public val contentItems: List<CustomReportContentItemInfo>? = null,
    @Json(name = "create_custom_report_url")
    public val createReportLink: String? = null,
    @Json(name = "update_custom_report_url")
    public val updateReportLink: String? = null
)
