/*
 * Describes a custom single task: its texts, an icon, an external submission link, urlInfo as a
 * plain String, and a type string. Nested precondition, reservation, execution, status and pricing
 * blocks each use their own type.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

/**
 * All thirteen properties are nullable and default to null, so any nested block may be missing
 * independently of the others.
 */
data class CustomSingleTaskInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "instructions") val instructions: String? = null,
    @Json(name = "icon_url") val iconUrl: String? = null,
    @Json(name = "external_submission_url") val externalSubmissionUrl: String? = null,
    @Json(name = "url_info") val urlInfo: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "precondition") val precondition: SingleTaskPreconditionInfo? = null,
    @Json(name = "reservation") val reservation: SingleTaskReservationInfo? = null,
    @Json(name = "execution") val execution: SingleTaskExecutionInfo? = null,
    @Json(name = "status") val status: SingleTaskStatusInfo? = null,
    @Json(name = "pricing") val pricing: SingleTaskPricingInfo? = null,
)
