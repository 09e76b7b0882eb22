package storage

import android.content.Context

/**
 * The app's stored settings: the signed-in tester's session.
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

    fun clearSession() = prefs.edit().remove("access_token").remove("tester_id").remove("intercom_user_hash").apply()
}
