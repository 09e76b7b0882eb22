package login

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import io.test.android.api.response.LoginResponse
import io.test.android.api.response.TesterStatusResponse
import storage.Preferences
import tester.api.TesterApi

/**
 * The signed-in tester's session: stored in Preferences, and known to the support chat.
 */
class SessionRepository(private val api: TesterApi, private val preferences: Preferences) {

    val testerId: String get() = preferences.testerId

    /** Signed in and known to the support chat. */
    val isLoggedIn: Boolean
        get() = preferences.accessToken.isNotBlank() && preferences.intercomUserHash.isNotBlank()

    /**
     * Keeps the session the server granted, then loads the tester's profile, signs the support
     * chat in and returns the account's state.
     */
    suspend fun start(login: LoginResponse, accessToken: String?): TesterStatusResponse {
        preferences.accessToken = login.accessToken ?: accessToken.orEmpty()
        preferences.testerId = login.id.orEmpty()
        api.getMe()
        val intercom = api.getIntercomDetails()
        Intercom.client().loginIdentifiedUser(Registration.create().withUserId(intercom.userId ?: login.id.orEmpty()))
        Intercom.client().setUserHash(intercom.userHash.orEmpty())
        preferences.intercomUserHash = intercom.userHash.orEmpty()
        return api.getTesterStatus()
    }

    fun logout() {
        preferences.clearSession()
        Intercom.client().logout()
    }
}
