/*
 * Opens a badge through the app's entry link and directly. The first test passes a badge_details
 * link to LoginActivity, checks that it starts DeeplinkDestinationFragmentActivity and then runs
 * that intent, waiting for the badge's comment and its GET of badge 5. The second builds
 * destination data without a badge id and checks that the activity finishes during setup.
 */
package io.test.android.campaign

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import io.test.android.StubServerRule
import io.test.android.common.DeeplinkDestinationFragmentActivity
import io.test.android.data.model.DeeplinkDestinationContentData
import io.test.android.data.model.DestinationType
import io.test.android.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BadgeDetailsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun aBadgeLinkOpensTheBadgeWithItsComment() {
        stub.signIn()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://tester.example/open?screen_name=badge_details&tester_id=1001&badge_id=5&grantee_id=1001&badge_name=Bug%20hunter"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, link).setup()
        // The link activity's started intent is kept and the activity destroyed, so only the
        // destination screen remains.
        val intent = stub.started(login.get()).also { login.destroy() }
        assertEquals(DeeplinkDestinationFragmentActivity::class.java.name, intent.component?.className)

        Robolectric.buildActivity(DeeplinkDestinationFragmentActivity::class.java, intent).setup()

        stub.await { compose.onAllNodes(hasText("Great work on the payments test!")).fetchSemanticsNodes().isNotEmpty() }
        // A prefix match, so the request counts whatever follows the badge path.
        assertTrue(stub.server.calls.any { it.startsWith("GET tester/v1/badges/5") })
    }

    @Test
    fun aBadgeWithoutItsIdClosesTheScreen() {
        stub.signIn()
        // Tester and grantee ids are set, but no badge id.
        val data = DeeplinkDestinationContentData(DestinationType.BADGE_DETAILS, testerId = "1001", granteeId = "1001")
        val intent = DeeplinkDestinationFragmentActivity.createIntent(ApplicationProvider.getApplicationContext(), data)
        assertTrue(Robolectric.buildActivity(DeeplinkDestinationFragmentActivity::class.java, intent).setup().get().isFinishing)
    }
}
