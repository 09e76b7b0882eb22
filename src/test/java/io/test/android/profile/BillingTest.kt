package io.test.android.profile

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.invitations.test.TestInvitationDetailsActivity
import io.test.android.learn.awaitText
import io.test.android.login.LandingActivity
import io.test.android.profile.billing.TesterBillingDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val compose = createEmptyComposeRule()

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
        stub.awaitText(compose, "Payments app regression")
        compose.onNodeWithText("42.00 EUR").assertExists()
        compose.onNodeWithText("Payments app regression").performClick()

        val started = stub.started(screen)
        assertEquals(TestInvitationDetailsActivity::class.java.name, started.component?.className)
    }

    @Test
    fun aBillWithNoTestShowsThatThePageCannotOpen() {
        billing()
        stub.awaitText(compose, "Bug reproduction")
        compose.onNodeWithText("Bug reproduction").performClick()
        stub.awaitText(compose, "Unable to open the page")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Unable to open the page").assertDoesNotExist()
    }

    @Test
    fun noBillsShowsTheNoBillsText() {
        stub.server.obj("billing_info")["bills"] = mutableListOf<Any>()
        billing()
        stub.awaitText(compose, "No bills yet")
    }
}
