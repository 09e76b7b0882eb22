/*
 * The opportunity_invitations key fills the opportunities list, which is null when the key is
 * absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetTestingOpportunitiesResponse(
    @Json(name = "opportunity_invitations") val opportunities: List<TestingOpportunityInfo>? = null,
)
