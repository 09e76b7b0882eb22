/*
 * Drives the custom single task screen through a stub server under Robolectric and checks what the
 * server ends up storing. Each test first signs in through the stub rule, then builds the activity
 * for a task id and waits for a given text in the Compose tree. It then clicks through the screen
 * and reads the stub's stored lists and recorded calls. The stub rule and the Compose rule are
 * shared by every helper. The screen has to exist before any node query, because the empty Compose
 * rule only attaches to an activity the test builds itself.
 */
package io.test.android.invitations

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import io.test.android.StubServerRule
import io.test.android.confirmations.report.BugReportConfirmationActivity
import io.test.android.invitations.singleTask.CustomSingleTaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomSingleTaskTest {
    /**
     * With no order given, this rule sorts before the Compose rule's order 1, so JUnit makes it
     * the outer one: its setup runs first and its teardown runs last.
     */
    @get:Rule val stub = StubServerRule()
    /**
     * An empty Compose rule launches nothing; node queries only work once a test has built an
     * activity with Robolectric.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Opens the task screen as the dashboard or an invitation would, once the text is shown. */
    private fun open(id: String, shownText: String): Activity {
        // Signing in comes first, so any requests the screen makes during setup run against a stub
        // that already holds a session.
        stub.signIn()
        val intent = CustomSingleTaskActivity.createIntent(ApplicationProvider.getApplicationContext(), id, "")
        // setup() takes the activity through create, start and resume before returning it.
        val screen = Robolectric.buildActivity(CustomSingleTaskActivity::class.java, intent).setup().get()
        // Callers can click straight away, because the screen is only returned after the expected
        // text is in the tree.
        awaitText(shownText)
        return screen
    }

    private fun awaitText(text: String) = stub.await { compose.has(text) }

    /**
     * hasText here matches the whole text exactly. fetchSemanticsNodes returns an empty list
     * instead of throwing when nothing matches, so the check can be polled.
     */
    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * single throws when no stored task, or more than one, has the id, so a missing or duplicated
     * seed fails at once.
     */
    private fun task(id: String) = stub.server.list("custom_tasks").single { it["id"] == id }

    /**
     * The cast fails with an exception when the key is absent or holds something other than a map.
     */
    private fun part(id: String, key: String) = task(id)[key] as Map<*, *>

    /**
     * Scrolling first brings nodes below the visible area into view before the click.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun startingATaskRunsItOnTheServerAndTheScreenShowsTheRunningTask() {
        // Task 1103 shows its title once loaded; a started task nests its state as execution, then
        // status, then key.
        open("1103", "Record a checkout walkthrough")

        compose.onNodeWithText("Start task").performClick()

        awaitText("In progress")
        // Example: after the start, execution.status.key must read "accepted".
        assertEquals("accepted", (part("1103", "execution")["status"] as Map<*, *>)["key"])
        assertTrue(stub.server.list("current_activity").any { it["task_id"] == "1103" })
        // Starting must not have sent any request ending in /reject.
        assertTrue(stub.server.calls.none { it.endsWith("/reject") })
    }

    @Test
    fun anAcceptedInvitationCanStartOnceItsPreconditionIsConfirmed() {
        // Task 1301 is an invitation: accepting it leads to a precondition step before Start task
        // becomes available.
        open("1301", "Accept invitation")
        compose.onNodeWithText("Accept invitation").performClick()
        // The test waits for the accept button to vanish rather than for new text; the
        // precondition text is then checked once, without polling.
        stub.await { !compose.has("Accept invitation") }
        assertTrue(compose.has("Before you start"))
        assertEquals(false, part("1301", "reservation")["tester_read_confirmed"])

        click("I understand")

        awaitText("Start task")
        assertEquals(true, part("1301", "reservation")["tester_read_confirmed"])
        compose.onNodeWithText("Start task").performClick()
        awaitText("In progress")
    }

    @Test
    fun rejectingAnInvitationClosesTheScreen() {
        val screen = open("1301", "Reject invitation")

        compose.onNodeWithText("Reject invitation").performClick()

        // isFinishing turns true once the activity has called finish(), so polling it shows the
        // screen closed itself.
        stub.await { screen.isFinishing }
        assertEquals("rejected", part("1301", "status")["key"])
    }

    @Test
    fun theExternalPageOpensSignedInAndATaskThatCannotBeDoneIsReportedWithAComment() {
        val screen = open("1103", "Start task")
        compose.onNodeWithText("Start task").performClick()
        awaitText("In progress")

        click("Go to external page")
        // The intent the screen started is the external page being opened.
        val page = stub.started(screen)
        // Opening the page must have created exactly one web token.
        val token = stub.server.list("web_tokens").single()
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page address carries the token value just read from the server, so the page opens
        // with that sign-in token.
        assertEquals("https://tasks.example/1103?token=${token["token"]}", page.dataString)
        assertEquals("single_task", token["purpose"])

        click("I cannot execute this task")
        // onNode fails when more than one node accepts text, so the comment field must be the only
        // editable node.
        compose.onNode(hasSetTextAction()).performTextReplacement("The test card is declined")
        click("Submit")

        // Polling is needed because the blocked status only appears once the submitted report has
        // reached the server.
        stub.await { (part("1103", "execution")["status"] as Map<*, *>)["key"] == "blocked" }
        assertEquals("The test card is declined", part("1103", "execution")["comment"])
        assertTrue(stub.server.list("current_activity").none { it["task_id"] == "1103" })
        // The task leaves the available tasks and joins the activity history.
        assertTrue(stub.server.list("single_jobs").none { it["id"] == "1103" })
        assertEquals("1103", stub.server.list("tester_activity").first()["id"])
    }

    @Test
    fun anInvitationCannotBeAcceptedWhileAnotherTaskRuns() {
        // Inserting at index 0 makes the running task the first entry of current_activity before
        // the screen loads.
        stub.server.list("current_activity").add(
            0, mutableMapOf("id" to "e-9", "task_id" to "9", "title" to "Other", "task_type" to "custom_single_task",
                "time_left" to 60, "total_length" to 600)
        )
        open("1301", "Accept invitation")

        // The button is present but disabled, not hidden.
        compose.onNodeWithText("Accept invitation").assertIsNotEnabled()
    }

    @Test
    fun theActiveTaskCardReturnsToTheRunningTasksOwnScreen() {
        // The running task is a bug report confirmation with id 1101, not the invitation being
        // opened.
        stub.server.list("current_activity").add(
            0, mutableMapOf("id" to "a-1", "task_id" to "1101", "title" to "Cart total ignores coupon",
                "task_type" to "bug_report_confirmation", "time_left" to 60, "total_length" to 600)
        )
        // Here open waits for the active task card instead of the accept button.
        val screen = open("1301", "Return to active task")

        click("Return to active task")

        val started = stub.started(screen)
        assertEquals(BugReportConfirmationActivity::class.java.name, started.component?.className)
        // The started screen gets the running task's id 1101, not the invitation's 1301.
        assertEquals("1101", started.getStringExtra("key_task_id"))
    }

    @Test
    fun anUnknownTaskShowsTheServersError() {
        // The wait inside open is this test's only check: the screen must show "Not found" for the
        // unknown id.
        open("9999", "Not found")
    }
}
