package app.repository

import app.network.ApiResult
import app.network.withApiCall
import io.test.android.api.request.WebSsoTokenRequest
import tester.api.TesterApi

/** One-time tokens that sign the tester in to a web page opened for the given purpose. */
class WebSSOLoginRepository(private val api: TesterApi) {

    suspend fun getToken(purpose: String): ApiResult<String> =
        withApiCall { api.requestWebSsoToken(WebSsoTokenRequest(purpose)).token.orEmpty() }
}
