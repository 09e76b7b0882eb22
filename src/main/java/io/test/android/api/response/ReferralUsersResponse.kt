/*
 * Wraps the referred_testers JSON array, which is null, not empty, when the key is absent.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class ReferralUsersResponse(
    @Json(name = "referred_testers") val referredTesters: List<ReferredTesterInfo>? = null,
)
