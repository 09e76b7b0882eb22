/*
 * Request body with an id, test feature id and test cycle id, where only testFeatureId must be
 * passed and the others default to empty strings.
 */
package io.test.android.api.request

import com.squareup.moshi.Json

data class TesterReadConfirmation(
    @Json(name = "id")
    val id: String? = "",
    @Json(name = "test_feature_id")
    val testFeatureId: String?,
    @Json(name = "test_cycle_id")
    val testCycleId: String? = ""
)
