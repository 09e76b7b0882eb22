// Stand-in for the Intercom support-chat SDK (io.intercom.android:intercom-sdk), which Maven
// Central doesn't serve and which needs its maker's servers: only the members the app calls. It
// keeps the identified user and counts the times the messenger was shown.
package io.intercom.android.sdk

import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {
    var userId: String? = null
        private set
    var userHash: String? = null
        private set
    var presentedCount = 0
        private set

    fun loginIdentifiedUser(registration: Registration) {
        userId = registration.userId
    }

    fun setUserHash(hash: String) {
        userHash = hash
    }

    fun present() {
        presentedCount++
    }

    fun logout() {
        userId = null
        userHash = null
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client() = client
    }
}
