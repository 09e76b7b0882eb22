/*
 * Robolectric tests of how a running test's screen opens its reports and features. runningTest
 * marks invitation 801 accepted with access, opens it and starts a session, so the report buttons
 * show. The tests check which screen each button starts. They check that an unread feature blocks
 * a custom report until its details screen records the read, and that with under five minutes left
 * a report first offers to extend. They also check where the session report message shows, and
 * what a feature row and a feedback card open.
 */
package io.test.android.testcycles

import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.submission.BugSubmissionActivity
import io.test.android.invitations.test.reports.custom.SubmitCustomReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule val stub = StubServerRule()

    private fun runningTest(): io.test.android.invitations.test.TestInvitationDetailsActivity {
        stub.invitation("801").putAll(mapOf("status" to "accepted", "has_access" to true))
        return stub.openInvitation("801").also { stub.startSession(it) }
    }

    @Test
    fun aBugReportOpensTheBugFormOfTheCycle() {
        val screen = runningTest()

        screen.tap(R.id.startReportButton)

        // started gives the intent the tap launched; its component names the bug form.
        val form = stub.started(screen)
        assertEquals(BugSubmissionActivity::class.java.name, form.component!!.className)
        // The form gets cycle "301" under "key_test_cycle_id".
        assertEquals("301", form.getStringExtra("key_test_cycle_id"))
    }

    @Test
    fun aCustomReportOpensTheCustomReportForm() {
        val screen = runningTest()

        screen.tap(R.id.submitCustomReportBtn)

        assertEquals(SubmitCustomReportActivity::class.java.name, stub.started(screen).component!!.className)
    }

    @Test
    fun unreadFeaturesBlockTheReportUntilTheyAreRead() {
        val screen = stub.openInvitation("802")
        stub.startSession(screen)

        // The feature of cycle "302" is still unread, so the tap is blocked.
        screen.tap(R.id.submitCustomReportBtn)

        stub.await { screen.dialogTitle == "Not quite yet" }
        // Blocked means a dialog shows and no activity is started.
        assertNull(shadowOf(screen).nextStartedActivity)

        screen.tapRow(R.id.featuresRv, 0)
        val feature = stub.started(screen)
        // Building the details screen from the started intent lets it send the read confirmation
        // to the stub.
        org.robolectric.Robolectric.buildActivity(io.test.android.testcycles.feature.FeatureDetailsActivity::class.java, feature).setup()
        @Suppress("UNCHECKED_CAST")
        val features = stub.server.list("test_cycles").single { it["id"] == "302" }["test_features"] as List<Map<String, Any?>>
        stub.await { features.single()["tester_read_confirmation_present"] == true }
        // Returns from the details screen with RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(feature, android.app.Activity.RESULT_CANCELED, null)
        // Waiting for the refresh to end ensures the screen holds the new read state before the
        // button is tapped again.
        stub.await { !screen.requireViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshContainer).isRefreshing }

        screen.tap(R.id.submitCustomReportBtn)
        assertEquals(SubmitCustomReportActivity::class.java.name, stub.started(screen).component!!.className)
    }

    @Test
    fun underFiveMinutesLeftTheReportOffersToExtendFirst() {
        val screen = runningTest()
        // Moves the end of task 801's running activity to 120 seconds from now.
        stub.server.list("current_activity").first { it["task_id"] == "801" }["ends_at"] = Instant.now().plusSeconds(120).toString()
        (screen.screen as io.test.android.testcycles.fragment.InvitationDetailsFragment).refreshSession()
        // The timer text starting with "0" shows the shortened time is in.
        stub.await { screen.requireViewById<android.widget.TextView>(R.id.testSessionTimer).text.startsWith("0") }

        screen.tap(R.id.startReportButton)

        stub.await { screen.dialogTitle == "Your session ends soon" }
        // While the extend dialog shows, the bug form is not started.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun theSessionReportMessageShowsOnlyWhereSessionReportsAreNotAllowed() {
        val screen = stub.openInvitation("802")
        stub.await { screen.shown(R.id.quitTestButton) }
        // For 802 the permissions message is hidden.
        assertTrue(!screen.shown(R.id.permissionsContainer))

        @Suppress("UNCHECKED_CAST")
        (stub.server.list("test_cycles").single { it["id"] == "301" }["permissions"] as MutableMap<String, Any?>)["can_create_session_report"] = false
        val other = stub.openInvitation("801")
        stub.await { other.shown(R.id.permissionsContainer) }
    }

    @Test
    fun aFeatureOpensItsDetailsAndTheFeedbackCardItsForm() {
        val screen = stub.openInvitation("802")

        screen.tapRow(R.id.featuresRv, 0)
        val feature = stub.started(screen)
        // Feature row 0 passes id "42" under "key_feature_id".
        assertEquals("42", feature.getStringExtra("key_feature_id"))

        screen.tapRow(R.id.testCardsRv, 0)
        // The first test card starts the feedback form, checked by class name.
        assertEquals("io.test.android.feedback.test.ProvideTestFeedbackActivity", stub.started(screen).component!!.className)

        // The details screen built from the feature intent shows the feature's text once it loads.
        val details = org.robolectric.Robolectric.buildActivity(io.test.android.testcycles.feature.FeatureDetailsActivity::class.java, feature).setup().get()
        stub.await { details.requireViewById<android.widget.TextView>(R.id.featureDetailsText).text.contains("Email and password sign-in") }
    }
}
