package analytics

import app.dialogs.BaseViewModel
import metrics.AnalyticsManager

class TesterReferralTracker(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    /**
     * Sends only the fixed event name, with no extra properties.
     */
    fun trackReferralLinkShared() {
        analyticsManager.trackEvent("tester_referral_link_shared")
    }
}
