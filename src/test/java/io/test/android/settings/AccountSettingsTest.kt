/*
 * Robolectric and Compose tests of two account settings rows, opened through the stub's
 * openSettingsRow. awaitText here matches a text as a substring anywhere in the Compose tree. The
 * paid tests test finds the toggle by its content description and taps it. It then waits both for
 * the stub's stored flag to change and for the toggle to show as off.
 */
package io.test.android.settings

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun open(row: Int) = stub.openSettingsRow(row)

    /**
     * This local awaitText matches substrings, so a phrase from inside a longer paragraph is
     * enough.
     */
    private fun awaitText(text: String) = stub.await { compose.has(text) }

    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun paymentTestingShowsItsDetails() {
        open(R.id.paymentTesting)

        awaitText("the costs are refunded within 14 days")
    }

    @Test
    fun leavingPaidTestsIsStoredAndShown() {
        open(R.id.accountManagement)
        awaitText("Paid tests")
        // The toggle is found by its content description, not by its visible text.
        compose.onNode(hasContentDescription("Paid tests")).performClick()

        @Suppress("UNCHECKED_CAST")
        val paidTests = stub.server.obj("account_management")["paid_tests"] as Map<String, Any?>
        stub.await { paidTests["enabled"] == false }
        // The screen must also show the toggle as off, not just the server.
        stub.await { compose.onAllNodes(hasContentDescription("Paid tests") and isOff()).fetchSemanticsNodes().isNotEmpty() }
    }
}
