/*
 * Fetches payment testing details from the repository and publishes them as a DetailsState flow. A
 * separate Compose flag tracks whether a fetch is running. Construction starts the first fetch and
 * logs a screen access event.
 */
package io.test.android.profile.settings.account.payment

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsManager
import app.network.ApiResult
import app.dialogs.BaseViewModel
import app.repository.PaymentTestingRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentTestingViewModel(
    private val repository: PaymentTestingRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {
    /**
     * Starts as Loading and afterwards only changes to Loaded or Error, so a refresh keeps the
     * previous content on screen until the new result arrives.
     */
    private val mutableState = MutableStateFlow<DetailsState>(DetailsState.Loading)
    /**
     * This is Compose state rather than a flow, so it is read directly during composition.
     */
    private val loading = mutableStateOf(false)

    val state: StateFlow<DetailsState> = mutableState.asStateFlow()

    init {
        loadDetails()
        trackScreenAccess()
    }

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun isLoading(): Boolean {
        return loading.value
    }

    fun loadDetails() {
        // Each call launches its own coroutine, which is cancelled when the view model is cleared.
        viewModelScope.launch {
            setLoading(true)

            when (val result = repository.fetchPaymentTestingDetails()) {
                is ApiResult.Success -> {
                    mutableState.value = DetailsState.Loaded(result.data)
                }
                is ApiResult.Failure -> {
                    // A failure with a null message is stored as an empty string.
                    mutableState.value = DetailsState.Error(result.error.message ?: "")
                }
            }

            setLoading(false)
        }
    }


    private fun trackScreenAccess() {
        analyticsManager.logEvent("settings_payment_testing_accessed")
    }
}
