/*
 * Logs the screen and event for a test list once, when the view model is built. LOCKED maps to the
 * locked names and any other list type maps to the running names. The screen is tracked before the
 * event is sent.
 */
package app.test.session

import analytics.AnalyticsManager
import app.dialogs.BaseViewModel
import app.ui.testing.TestListFragment.TestListType

class TestListViewModel(
    testListType: TestListType,
    analyticsManager: AnalyticsManager
) : BaseViewModel(analyticsManager) {
    
    init {
        val spvName: String
        val eventName: String
        
        if (testListType == TestListType.LOCKED) {
            spvName = "screen_locked_tests"
            eventName = "locked_test_cycle_list_accessed"
        } else {
            spvName = "screen_running_tests"
            eventName = "running_test_cycle_list_accessed"
        }
        
        trackScreen(spvName)
        analyticsManager.trackEvent(eventName)
    }
}
