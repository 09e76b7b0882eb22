package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.data.model.PaymentTestingDetailsData
import tester.api.TesterApi

/**
 * Repository for managing payment testing details.
 */
class PaymentTestingRepository(private val apiService: TesterApi) {

    /**
     * Fetches payment testing details from the API.
     */
    suspend fun fetchPaymentTestingDetails(): ApiResult<PaymentTestingDetailsData> = withApiCall {
        val paymentTestingSettingsDetails = apiService.getPaymentTestingDetails().paymentTestingSettingsDetails
        // Null details are passed on whenever the response has no settings-details block.
        PaymentTestingDetailsData(paymentTestingSettingsDetails?.paymentTestingDetails)
    }
}
