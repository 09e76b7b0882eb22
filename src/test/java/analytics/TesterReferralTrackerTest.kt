/*
 * Checks that the referral tracker, taken from Koin's global context, records
 * tester_referral_link_shared with no parameters as the analytics manager's latest event.
 */
package analytics

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TesterReferralTrackerTest {
    @Test
    fun sharingTheReferralLinkIsTracked() {
        GlobalContext.get().get<TesterReferralTracker>().trackReferralLinkShared()

        assertEquals("tester_referral_link_shared" to emptyMap<String, String>(), GlobalContext.get().get<AnalyticsManager>().events.last())
    }
}
