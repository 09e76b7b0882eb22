package login

import analytics.AnalyticsManager
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.dialogs.BaseViewModel
import io.test.android.api.request.OauthTokenRequest
import io.test.android.data.model.ErrorType
import app.network.ApiResult
import app.network.withApiCall
import kotlinx.coroutines.launch
import tester.api.TesterApi

/**
 * Signs the tester in. intercomCallbackLiveData tells LoginActivity which way to go once the
 * intent is handled: true follows a deep link, false goes on by the sign-in state alone.
 */
class LoginViewModel(
    private val api: TesterApi,
    private val authUrlBuilder: AuthUrlBuilder,
    private val session: SessionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    private val intercomCallback = MutableLiveData<Boolean>()
    val intercomCallbackLiveData: LiveData<Boolean> = intercomCallback

    val userId: String get() = session.testerId

    fun isIntercomLoggedInValue(): Boolean = session.isLoggedIn

    /**
     * The browser's sign-in redirect carries a code, which is exchanged for a session. Any other
     * intent (a launch or a deep link) goes on through the deep-link path.
     */
    fun handleIntent(intent: Intent) {
        val redirect = intent.data?.takeIf {
            intent.action == Intent.ACTION_VIEW && it.toString().startsWith(authUrlBuilder.redirectUri)
        }
        val code = redirect?.getQueryParameter("code")
        if (code == null) {
            intercomCallback.value = true
            return
        }
        viewModelScope.launch {
            loadingState.value = true
            val result = withApiCall {
                val token = api.requestOauthToken(
                    OauthTokenRequest(
                        clientId = authUrlBuilder.clientId,
                        clientSecret = authUrlBuilder.clientSecret,
                        code = code,
                        codeVerifier = authUrlBuilder.codeVerifier,
                        redirectUri = authUrlBuilder.redirectUri,
                        grantType = "authorization_code",
                    )
                ).accessToken
                session.start(api.getOauthAuthenticated("Bearer $token"), token)
            }
            if (result is ApiResult.Failure) {
                session.logout()
                handleError(ErrorType.NetworkError(result.error.code, result.error.message))
            }
            loadingState.value = false
            intercomCallback.value = false
        }
    }

    fun logout() = session.logout()
}
