// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). Maven Central
// serves the real AAR, but under Robolectric getInstance() throws without a FirebaseApp, and with
// one the token fetch fails (MISSING_INSTANCEID_SERVICE): the token comes from Google Play services
// and Google's servers. Only the members the app calls; the token is the local value `localToken`,
// which a run can set (null makes the fetch fail, as on a device without Play services).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** Fetches this device's registration token. */
    val token: Task<String>
        get() = localToken?.let { Task.forResult(it) } ?: Task.forException(java.io.IOException("MISSING_INSTANCEID_SERVICE"))

    companion object {
        @JvmStatic
        var localToken: String? = "local-" + UUID.randomUUID()

        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
