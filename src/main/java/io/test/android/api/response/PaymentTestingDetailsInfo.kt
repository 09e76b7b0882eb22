/*
 * A titled description of payment testing, with both fields nullable.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class PaymentTestingDetailsInfo(
    @Json(name = "title") val title: String? = null,
    @Json(name = "description") val description: String? = null,
)
