/*
 * Loads the tester's billing data when created and again on each refresh, and publishes it with a
 * loading flag as state flows for the screen to collect. The two tap handlers only send analytics
 * events. A separate Compose state says whether the error dialog is showing, and it is set from
 * the actions the dialog hands back.
 */
package billing

import analytics.AnalyticsManager
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import app.network.ApiResult
import app.network.withApiCall
import dialogs.ErrorAction
import io.test.android.data.model.TesterBillingData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import tester.api.TesterApi

/** The billing screen: the tester's billing status, amount and bills from `billing_info`. */
class TesterBillingDetailsViewModel(
    private val api: TesterApi,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {

    /**
     * The mutable flows stay private, and the screen reads them through the read-only StateFlow
     * views below.
     */
    private val loading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loading

    private val data = MutableStateFlow(TesterBillingData())
    val billingData: StateFlow<TesterBillingData> = data

    private val shown = mutableStateOf(false)
    val errorShown: State<Boolean> = shown

    init {
        trackScreen("screen_billing_details")
        // This runs after the fields above are initialised, so the first load starts as soon as
        // the view model is made.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            loading.value = true
            // A failed load keeps what was shown before.
            (withApiCall { TesterBillingData(api.getBillingDetails()) } as? ApiResult.Success)?.let { data.value = it.data }
            loading.value = false
        }
    }

    fun onCirroOpened() = analyticsManager.trackEvent("billing_cirro_opened")

    fun selectBillingItem(id: String, testCycleId: String) =
        analyticsManager.trackEvent("billing_item_selected", mapOf("id" to id, "test_cycle_id" to testCycleId))

    /** A raised error shows its dialog; the dialog's closing hides it. */
    fun handleAction(requestId: Int, action: ErrorAction) {
        // Any action other than Default sets it back to false, whatever its requestId.
        shown.value = action is ErrorAction.Default
    }
}
