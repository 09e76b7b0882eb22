package storage

import android.content.Context

/**
 * What the tester has seen of the "what's new" announcement and of the prompt to allow
 * notifications.
 */
class AnnouncementPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("announcement_preferences", Context.MODE_PRIVATE)

    fun shouldShowAnnouncements(): Boolean = !prefs.getBoolean(KEY_ANNOUNCEMENTS_SEEN, false)

    fun setAnnouncementsSeen() = prefs.edit().putBoolean(KEY_ANNOUNCEMENTS_SEEN, true).apply()

    /**
     * Whether to prompt at all (the prompt is shown at most MAX_PROMPTS times), and whether it was
     * shown before, when a denied permission can only be granted from the app settings.
     */
    fun notificationPromptState(): Pair<Boolean, Boolean> {
        val shown = prefs.getInt(KEY_PROMPTS_SHOWN, 0)
        return (shown < MAX_PROMPTS) to (shown > 0)
    }

    fun setPromptShown() = prefs.edit().putInt(KEY_PROMPTS_SHOWN, prefs.getInt(KEY_PROMPTS_SHOWN, 0) + 1).apply()

    private companion object {
        const val KEY_ANNOUNCEMENTS_SEEN = "announcements_seen"
        const val KEY_PROMPTS_SHOWN = "notification_prompts_shown"
        const val MAX_PROMPTS = 2
    }
}
