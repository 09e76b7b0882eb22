/*
 * A pricing type and amount, with the amount parsed as a string.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class SingleTaskPricingInfo(
    @Json(name = "type") val type: String? = null,
    @Json(name = "amount") val amount: String? = null,
)
