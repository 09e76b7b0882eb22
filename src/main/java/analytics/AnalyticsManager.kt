package analytics

/**
 * The app's analytics wrapper. The analytics service behind it is not part of this build: events
 * and screen views are kept in memory, in the order they were sent.
 */
class AnalyticsManager {
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    fun trackEvent(event: String, metaData: Map<String, String> = emptyMap()) {
        events += event to metaData
    }

    fun logEvent(analyticsName: String, params: Map<String, String> = emptyMap()) = trackEvent(analyticsName, params)

    fun logScreenView(screenName: String) = trackEvent("screen_view", mapOf("screen_name" to screenName))
}
