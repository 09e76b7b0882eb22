/*
 * Opens campaign details from an entry link and directly. follow signs in, passes a
 * campaign_details link to LoginActivity and returns the intent it started. The tests check the
 * details content, the add-devices page opened with a web token, the reload of campaign 71 after
 * coming back, and the main screen chosen when the link has no campaign id.
 */
package io.test.android.campaign

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import io.test.android.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CampaignDetailsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** The app opened by a link to the campaign; the screen the link leads to. */
    private fun follow(campaignId: String): Intent {
        stub.signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://tester.example/open?screen_name=campaign_details&tester_id=1001&campaign_id=$campaignId"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, link).setup()
        return stub.started(login.get()).also { login.destroy() }
    }

    private fun awaitText(text: String) = stub.await { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Counts exact GET requests for campaign 71, so a reload shows up as one more.
     */
    private fun gets() = stub.server.calls.count { it == "GET tester/v1/campaigns/71" }

    @Test
    fun aCampaignLinkOpensItsDetailsWithRequirementsAndPastTests() {
        val intent = follow("71")
        assertEquals(CampaignDetailsActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(CampaignDetailsActivity::class.java, intent).setup()

        awaitText("Banking apps")
        awaitText("Devices required")
        // performScrollTo fails if no node has this text, so these lines also check that the
        // device and the past test are shown.
        compose.onNodeWithText("Smartphone").performScrollTo()
        compose.onNodeWithText("Payments app regression").performScrollTo()
    }

    @Test
    fun addingMissingDevicesOpensTheirPageSignedInAndComingBackReloads() {
        stub.signIn()
        val screen = Robolectric.buildActivity(CampaignDetailsActivity::class.java, CampaignDetailsActivity.createIntent(
            androidx.test.core.app.ApplicationProvider.getApplicationContext(), "71", "")).setup()
        awaitText("Add devices")

        compose.onNodeWithText("Add devices").performScrollTo().performClick()

        val page = stub.started(screen.get())
        // single fails unless the stub issued exactly one add_devices token.
        val token = stub.server.list("web_tokens").single { it["purpose"] == "add_devices" }["token"]
        assertEquals("https://tester.example/devices?token=$token", page.dataString)
        // Only the first load has happened before the screen is left.
        assertEquals(1, gets())
        // Drives the lifecycle as leaving for the browser and coming back; the return triggers a
        // second GET.
        screen.pause().stop().restart().start().resume()
        stub.await { gets() == 2 }
        awaitText("Banking apps") // the reload is done: no spinner is left turning for later tests
    }

    @Test
    fun aLinkWithoutACampaignOpensTheMainScreenInstead() {
        // An empty campaign id sends the link to LandingActivity rather than to the details
        // screen.
        assertEquals(LandingActivity::class.java.name, follow("").component?.className)
    }
}
