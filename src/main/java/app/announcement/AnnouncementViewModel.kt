/*
 * Decides, once per instance, what an announcement screen should show, and turns later user
 * actions into preference updates, analytics events and navigation values. Construction calls
 * loadAnnouncements, which emits to exactly one of features, notificationPrompt or modal. Each
 * public LiveData is a read-only view over a private MutableLiveValue that only this class emits
 * into. The mark methods persist seen or shown flags, and the track methods log analytics events.
 * onDestinationSelected routes each choice to one of two streams: destinationType carries an Int
 * code and destination carries the DestinationType itself.
 */
package app.announcement

import android.os.Build
import androidx.lifecycle.LiveData
import app.dialogs.BaseViewModel
import app.livedata.MutableLiveValue
import io.test.android.R
import io.test.android.data.model.DestinationType
import io.test.android.data.model.FeatureIncrementData
import io.test.android.data.model.FeatureIncrementType
import storage.AnnouncementPreferences
import storage.Preferences
import analytics.AnalyticsManager

/**
 * The same analyticsManager is handed to BaseViewModel and used directly by the track methods.
 */
class AnnouncementViewModel(
    private val analyticsManager: AnalyticsManager,
    private val preferences: AnnouncementPreferences,
    private val userPreferences: Preferences
) : BaseViewModel(analyticsManager) {

    private val _features = MutableLiveValue<List<FeatureIncrementData>>()
    val features: LiveData<List<FeatureIncrementData>> = _features

    private val _notificationPrompt = MutableLiveValue<Boolean>()
    val notificationPrompt: LiveData<Boolean> = _notificationPrompt

    private val _modal = MutableLiveValue<Boolean>()
    val modal: LiveData<Boolean> = _modal

    private val _destinationType = MutableLiveValue<Int>()
    val destinationType: LiveData<Int> = _destinationType

    private val _destination = MutableLiveValue<DestinationType>()
    val destination: LiveData<DestinationType> = _destination

    /**
     * Running the decision in init means no caller has to trigger it, and it happens only once per
     * ViewModel.
     */
    init {
        loadAnnouncements()
    }

    private fun loadAnnouncements() {
        // Announcements take priority: when they are due, neither a prompt nor the modal is
        // emitted.
        if (preferences.shouldShowAnnouncements()) {
            _features.emit(buildFeatureList())
        } else {
            // android 13 and above we need to prompt
            val shouldPrompt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            // The pair's first value gates the prompt and its second is what gets emitted. For
            // example, on API 33 with (true, false), notificationPrompt emits false; on API 32,
            // any pair leads to modal emitting true.
            val notificationSettings = preferences.notificationPromptState()
            val promptValue: Boolean = notificationSettings.second
            if (shouldPrompt && notificationSettings.first) {
                _notificationPrompt.emit(promptValue)
            } else {
                _modal.emit(true)
            }
        }
    }

    /**
     * Returns a fixed one-item list whose texts are literal strings rather than string resources.
     */
    private fun buildFeatureList(): List<FeatureIncrementData> {
        return listOf(
            FeatureIncrementData(
                title = "More attachment types supported!",
                subtitle = "You can now attach different file types to document your bug reports and findings.",
                cta = "Learn More in Academy",
                iconResId = R.drawable.promo_native_picker,
                type = FeatureIncrementType.PROMO_NATIVE_ATTACHMENT_PICKER
            )
        )
    }

    fun markAnnouncementsSeen() {
        preferences.setAnnouncementsSeen()
    }

    fun markPromptShown() {
        preferences.setPromptShown()
    }

    fun trackAnnouncementClosed(featureType: FeatureIncrementType) {
        // Blank names, whether empty or whitespace only, log nothing.
        if (!featureType.featureName.isBlank()) {
            analyticsManager.logEvent(
                "announcement_closed",
                mapOf(
                    "feature_name" to featureType.featureName,
                )
            )
        }
    }

    fun trackFeatureAccessed(featureType:FeatureIncrementType) {
        if (!featureType.featureName.isBlank()) {
            analyticsManager.logEvent(
                "feature_accessed_from_announcement",
                mapOf(
                    "feature_name" to featureType.featureName,
                )
            )
        }
    }

    /**
     * The event name follows the caller's flag, not a Build check made here.
     */
    fun trackModalDisplayed(isAndroid13OrAbove: Boolean) {
        val eventName =
            if (isAndroid13OrAbove) "modal_go_settings_displayed" else "modal_get_notified_displayed"
        analyticsManager.logEvent(eventName)
    }

    fun trackPermissionGranted() {
        analyticsManager.logEvent("notification_permission_granted")
    }

    /**
     * NOTIFICATION_SETTINGS goes to destination. EXPLORE_AVAILABLE_TASKS maps to 1,
     * EXPLORE_OPPORTUNITIES to 2 and any other value to 0, all on destinationType. Each call emits
     * on exactly one of the two streams.
     */
    fun onDestinationSelected(destination: DestinationType) {
        var destinationType: Int? = null
        var destinationObj: DestinationType? = null

        when (destination) {
            DestinationType.NOTIFICATION_SETTINGS -> {
                destinationObj = destination
            }
            DestinationType.EXPLORE_AVAILABLE_TASKS -> destinationType = 1

            DestinationType.EXPLORE_OPPORTUNITIES -> destinationType = 2

            else -> destinationType = 0
        }

        // The nullable locals let one shared emit step fire only for the branch that set a value.
        destinationType?.let { _destinationType.emit(it) }
        destinationObj?.let { _destination.emit(it) }
    }
}
