/*
 * Robolectric and Compose tests of the billing screen against the stub server. billing() signs in,
 * opens the profile tab, taps the billing button and builds the billing activity from the intent
 * that tap started. Each test then waits for a known bill text before it asserts. The bills are
 * Compose nodes, while the payout total and the payout rows are classic views. The tests cover
 * opening a bill's test, the payout total and rows, a bill with no test showing a dialog, and an
 * empty bill list.
 */
package io.test.android.profile

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.learn.awaitText
import io.test.android.login.LandingActivity
import io.test.android.profile.billing.TesterBillingDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone's height, so the bills show under the payout details.
@Config(qualifiers = "h720dp")
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Opens the billing screen from the main screen's profile tab. */
    private fun billing(): TesterBillingDetailsActivity {
        stub.signIn()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        landing.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.editProfileFragment
        landing.findViewById<View>(R.id.billingButton)!!.performClick()
        val intent = stub.started(landing)
        return Robolectric.buildActivity(TesterBillingDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun billingShowsTheStatusAndTheBillsAndABillOpensItsTest() {
        val screen = billing()
        // Waits until the bills have loaded; "Payments app regression" is a bill's title.
        stub.awaitText(compose, "Payments app regression")
        compose.onNodeWithText("42.00 EUR").assertExists()
        compose.onNodeWithText("Payments app regression").performClick()

        val started = stub.started(screen)
        // A bill that has a test opens that test's details screen.
        assertEquals(TestInvitationDetailsActivity::class.java.name, started.component?.className)
    }

    @Test
    fun thePayoutDetailsShowTheTotalAndOneRowPerBill() {
        val screen = billing()
        stub.awaitText(compose, "Payments app regression")
        val total = screen.findViewById<View>(R.id.totalPayoutView)!!
        // The amount and the status are joined with a space, so a single comparison covers both
        // fields.
        assertEquals("42.00 EUR Unpaid", "${total.text(R.id.amountTv)} ${total.text(R.id.statusTv)}")
        val rows = screen.findViewById<RecyclerView>(R.id.ownPayoutsRV)!!
        // Waits for two payout rows. The row at index 1 is the bug reproduction payout.
        stub.await { rows.childCount == 2 }
        assertEquals("Bug reproduction 12.00 EUR", "${rows.getChildAt(1).text(R.id.titleTv)} ${rows.getChildAt(1).text(R.id.amountTv)}")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aBillWithNoTestShowsThatThePageCannotOpen() {
        billing()
        stub.awaitText(compose, "Bug reproduction")
        // This bill has no test, so the tap shows the "Unable to open the page" dialog instead of
        // starting a screen.
        compose.onNodeWithText("Bug reproduction").performClick()
        stub.awaitText(compose, "Unable to open the page")
        compose.onNodeWithText("OK").performClick()
        // Tapping OK removes the dialog.
        compose.onNodeWithText("Unable to open the page").assertDoesNotExist()
    }

    @Test
    fun noBillsShowsTheNoBillsAndNoPayoutsTexts() {
        // The bills are emptied before billing() runs, so the very first load sees none.
        stub.server.obj("billing_info")["bills"] = mutableListOf<Any>()
        val screen = billing()
        stub.awaitText(compose, "No bills yet")
        assertTrue(screen.findViewById<View>(R.id.noPayoutsTv)!!.isShown)
    }
}
