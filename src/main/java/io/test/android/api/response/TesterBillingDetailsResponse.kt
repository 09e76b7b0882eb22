/*
 * Parses billing details: an overall status, amount and description, an external URL, and a list
 * of bills, each bill with its own activity.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterBillingDetailsResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "amount") val amount: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "cirro_url") val cirroUrl: String? = null,
    @Json(name = "bills") val bills: List<BillInfo>? = null,
) {
    /**
     * Amounts stay strings here, as at the top level, so no numeric parsing happens in this class.
     */
    data class BillInfo(
        @Json(name = "id") val id: String? = null,
        @Json(name = "title") val title: String? = null,
        @Json(name = "amount") val amount: String? = null,
        @Json(name = "status") val status: String? = null,
        @Json(name = "activity") val activity: BillActivityInfo? = null,
    )

    /**
     * Links a bill to a creation time, test cycle, invitation and category, all given as strings.
     */
    data class BillActivityInfo(
        @Json(name = "created_at") val createdAt: String? = null,
        @Json(name = "test_cycle_id") val testCycleId: String? = null,
        @Json(name = "invitation_id") val invitationId: String? = null,
        @Json(name = "test_category") val testCategory: String? = null,
    )
}
