package viewmodel

import analytics.AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialogs.BaseViewModel
import io.intercom.android.sdk.Intercom
import login.SessionRepository

/**
 * The banned screens: support chat, the tester's Cirro page, and logout. Leaving for Cirro (or
 * having no Cirro page to open) ends the session.
 */
class BannedViewModel(
    private val session: SessionRepository,
    analyticsManager: AnalyticsManager,
) : BaseViewModel(analyticsManager) {
    var cirroUrl: String = ""

    private val loggedOutState = MutableLiveData(false)
    val loggedOut: LiveData<Boolean> = loggedOutState

    fun contactSupport() = Intercom.client().present()

    fun onCirroOpened(opened: Boolean) {
        loggedOutState.value = true
    }

    fun logout() = session.logout()
}
