/*
 * Holds the feature read from the JSON key test_feature; it is non-null and has no default.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

class FeatureDetailsResponse(
    @Json(name = "test_feature") var testFeature: TestFeature
)
