/*
 * Moshi target for a testing opportunity: a nullable id and title.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TestingOpportunityInfo(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
)
