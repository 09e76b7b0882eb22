package io.test.android.api.response

import C7.e_2

/**
 * testFeature is non-null with no default, so every instance needs one.
 */
class FeatureDetailsResponse(
    @e_2(name = "test_feature") var testFeature: TestFeature
)
