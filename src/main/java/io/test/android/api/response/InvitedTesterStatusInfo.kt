/*
 * Two nullable flags, epam and campaign, plus a status type string for an invited tester.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class InvitedTesterStatusInfo(
    @Json(name = "epam") val epam: Boolean? = null,
    @Json(name = "campaign") val campaign: Boolean? = null,
    @Json(name = "status_type") val statusType: String? = null,
)
