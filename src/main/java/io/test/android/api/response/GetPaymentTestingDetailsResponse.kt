/*
 * Two nested levels: payment_testing holds details, which hold a title and a description; any
 * level may be null.
 */
package io.test.android.api.response

import com.squareup.moshi.Json

data class GetPaymentTestingDetailsResponse(
    @Json(name = "payment_testing") val paymentTestingSettingsDetails: PaymentTestingSettingsDetails? = null,
) {
    /**
     * The middle level; its only field maps the details key to paymentTestingDetails.
     */
    data class PaymentTestingSettingsDetails(
        @Json(name = "details") val paymentTestingDetails: PaymentTestingDetailsInfo? = null,
    )
}
