package login

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import io.test.android.data.model.ErrorType
import kotlinx.coroutines.launch
import retrofit2.HttpException
import tester.api.TesterApi
import java.io.IOException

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
            try {
                val status = session.start(api.authenticateQrCode(code), null)
                if (status.banned == true) {
                    banned.value = session.isLoggedIn to status.cirroBillingUrl.orEmpty()
                } else {
                    landing.value = true
                }
            } catch (e: HttpException) {
                session.logout()
                handleError(ErrorType.NetworkError(e.code(), e.message()))
            } catch (e: IOException) {
                session.logout()
                handleError(ErrorType.NetworkError(null, e.message))
            }
            scanningState.value = false
        }
    }
}
