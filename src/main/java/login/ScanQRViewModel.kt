package login

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import io.test.android.data.model.ErrorType
import app.network.ApiResult
import app.network.withApiCall
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * Signs the tester in with the text of a scanned QR code. bannedRequested carries whether the
 * support chat knows the tester, and the Cirro billing URL.
 */
class ScanQRViewModel(
    private val api: TesterApi,
    private val session: SessionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val landing = MutableLiveData<Boolean>()
    val landingRequested: LiveData<Boolean> = landing
    private val banned = MutableLiveData<Pair<Boolean, String>>()
    val bannedRequested: LiveData<Pair<Boolean, String>> = banned
    private val scanningState = MutableLiveData(false)
    val scanning: LiveData<Boolean> = scanningState

    /** Called on the camera's thread for each code the scanner reads. */
    fun onQrDetected(code: String) {
        viewModelScope.launch {
            if (scanningState.value == true) return@launch
            scanningState.value = true
            when (val result = withApiCall { session.start(api.authenticateQrCode(code), null) }) {
                is ApiResult.Success ->
                    if (result.data.banned == true) banned.value = session.isLoggedIn to result.data.cirroBillingUrl.orEmpty()
                    else landing.value = true
                is ApiResult.Failure -> {
                    session.logout()
                    handleError(ErrorType.NetworkError(result.error.code, result.error.message))
                }
            }
            scanningState.value = false
        }
    }
}
