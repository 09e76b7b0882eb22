/*
 * Moshi target for the tester's status: the banned and terms-accepted flags and a billing URL,
 * each nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class TesterStatusResponse(
    @Json(name = "banned") val banned: Boolean? = null,
    @Json(name = "terms_accepted") val termsAccepted: Boolean? = null,
    @Json(name = "cirro_billing_url") val cirroBillingUrl: String? = null,
)
