/*
 * Records that a tester shared a referral link by sending one named event through the inherited
 * analytics manager.
 */
package analytics

import app.dialogs.BaseViewModel
import analytics.AnalyticsManager

class TesterReferralTracker(analyticsManager: AnalyticsManager) : BaseViewModel(analyticsManager) {
    fun trackReferralLinkShared() {
        getAnalyticsManager().trackEvent("tester_referral_link_shared")
    }
}
