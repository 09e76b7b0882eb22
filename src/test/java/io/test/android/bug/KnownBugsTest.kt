/*
 * Checks the known-bugs list of cycle 301, a Compose screen, reached once from invitation 801's
 * known-bugs button and once by showing ZenneLorFragment for 301 directly. shows reports whether
 * any semantics node carries the given text, and it is used as an await condition because the list
 * arrives asynchronously.
 */
package io.test.android.bug

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.testcycles.openInvitation
import io.test.android.testcycles.tap
import io.test.android.testcycles.BugReportActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zennelor.ZenneLorFragment

@RunWith(RobolectricTestRunner::class)
class KnownBugsTest {
    @get:Rule val stub = StubServerRule()
    /**
     * With order 1 the Compose rule is inner to the stub rule, which has the default order.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aSearchNarrowsTheKnownBugsAndARowOpensTheBug() {
        // From the invitation of cycle 301, as the tester opens them.
        val host = stub.openInvitation("801")
        host.tap(R.id.knownBugsButton)
        // Waits for a known title before typing, so the search filters a list that has loaded.
        stub.await { shows("Search ignores the price filter") }
        compose.onNode(hasSetTextAction()).performTextInput("coupon")
        // The title drops out once the search text is applied.
        stub.await { !shows("Search ignores the price filter") }

        compose.onNodeWithText("Coupon field accepts spaces").performClick()
        val opened = stub.started(host)
        // The row's click starts BugReportActivity for bug 5003.
        assertEquals(BugReportActivity::class.java.name, opened.component!!.className)
        assertEquals("5003", opened.getStringExtra(BugReportActivity.KEY_BUG_ID))
    }

    @Test
    fun aSearchWithNoMatchShowsTheEmptyState() {
        // Shows the fragment for cycle 301 through the stub rule, without opening an invitation.
        stub.show(ZenneLorFragment.newInstance("301"))
        stub.await { shows("Coupon field accepts spaces") }
        compose.onNode(hasSetTextAction()).performTextInput("checkout crash")
        stub.await { shows("No known bugs") }
    }
}
