package storage

import android.content.Context

/**
 * The app's stored settings: the signed-in tester's session, the push token and the notifications flag.
 */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("tester_preferences", Context.MODE_PRIVATE)

    var accessToken: String
        get() = prefs.getString("access_token", null).orEmpty()
        set(value) = prefs.edit().putString("access_token", value).apply()

    var testerId: String
        get() = prefs.getString("tester_id", null).orEmpty()
        set(value) = prefs.edit().putString("tester_id", value).apply()

    /** The tester's support-chat identity, set once the chat knows the tester. */
    var intercomUserHash: String
        get() = prefs.getString("intercom_user_hash", null).orEmpty()
        set(value) = prefs.edit().putString("intercom_user_hash", value).apply()

    /** The push token the server last accepted; empty before the first registration. */
    fun fcmToken(): String = prefs.getString("fcm_token", null).orEmpty()

    fun saveFcmToken(token: String) = prefs.edit().putString("fcm_token", token).apply()

    /** Whether the tester wants push notifications; on until turned off. */
    fun notificationsEnabled(): Boolean = prefs.getBoolean("notifications_enabled", true)

    fun clearSession() = prefs.edit().remove("access_token").remove("tester_id").remove("intercom_user_hash").apply()
}
