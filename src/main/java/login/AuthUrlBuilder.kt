package login

import android.content.Context
import android.net.Uri
import android.util.Base64
import io.test.android.R
import io.test.android.apiBaseUrl
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Builds the OAuth authorize and sign-up URLs that open in the browser. Each URL carries a new PKCE
 * challenge; codeVerifier keeps its verifier for the token request that follows the redirect.
 */
class AuthUrlBuilder(private val context: Context) {
    var codeVerifier: String = ""
        private set

    val clientId: String get() = context.getString(R.string.oauth_client_id)
    val clientSecret: String get() = context.getString(R.string.oauth_client_secret)
    val redirectUri: String get() = context.getString(R.string.oauth_redirect_uri)

    fun buildAuthUrl(): String = build("oauth/authorize")

    fun buildSignupAuthUrl(): String = build("users/sign_up")

    private fun build(path: String): String {
        codeVerifier = encode(ByteArray(32).also { SecureRandom().nextBytes(it) })
        val challenge = encode(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray()))
        return Uri.parse(apiBaseUrl(context) + path).buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("code_challenge", challenge)
            .appendQueryParameter("code_challenge_method", "S256")
            .build().toString()
    }

    private fun encode(bytes: ByteArray) =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
