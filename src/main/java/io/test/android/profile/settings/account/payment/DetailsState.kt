package io.test.android.profile.settings.account.payment

import io.test.android.data.model.PaymentTestingDetailsData

/** What the payment-testing screen shows: nothing yet, the details, or the error state. */
sealed class DetailsState {
    data object Loading : DetailsState()
    data class Loaded(val data: PaymentTestingDetailsData) : DetailsState()
    data class Error(val message: String) : DetailsState()
}
