package io.test.android.api.request

import C7.e_2

/**
 * testFeatureId has no default, so every caller must pass it, even null.
 */
data class TesterReadConfirmation(
    @e_2(name = "id")
    val id: String? = "",
    @e_2(name = "test_feature_id")
    val testFeatureId: String?,
    @e_2(name = "test_cycle_id")
    val testCycleId: String? = ""
)
