/*
 * Runs bug fix confirmations through BugFixConfirmationDetailsActivity. open signs in, launches
 * the given confirmation and waits until either a bug title or a message appears, so an unknown id
 * also returns. start presses the start button and waits for the execution controls; the stub
 * keeps one execution, whose status moves from running to submitted or cancelled. The tests cover
 * a fixed report closing with OK, the checks on result and comment, cancelling, an external bug
 * and an unknown id.
 */
package io.test.android.confirmations

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.ActiveTaskType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BugFixConfirmationTest {
    @get:Rule val stub = StubServerRule()

    private fun open(id: String): BugFixConfirmationDetailsActivity {
        stub.signIn()
        val intent = BugFixConfirmationDetailsActivity.createIntent(ApplicationProvider.getApplicationContext(), id, "Fix check")
        val screen = Robolectric.buildActivity(BugFixConfirmationDetailsActivity::class.java, intent).setup().get()
        // Confirmation 9999 produces only a message, so waiting for the title alone would never
        // end.
        stub.await { screen.text(R.id.bugTitleText).isNotEmpty() || screen.text(R.id.messageText).isNotEmpty() }
        return screen
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE
    /**
     * single holds because each test starts at most one execution.
     */
    private fun execution() = stub.server.list("bug_fix_confirmation_executions").single()

    private fun start(screen: Activity) {
        screen.findViewById<Button>(R.id.startButton)!!.performClick()
        stub.await { screen.shown(R.id.executionGroup) }
    }

    @Test
    fun theTesterStartsTheConfirmationReportsTheBugFixedAndTheScreenClosesWithOk() {
        val screen = open("1201")
        assertEquals("Cart total ignores coupon", screen.text(R.id.bugTitleText))
        assertTrue(screen.shown(R.id.startButton))

        start(screen)
        assertEquals("running", execution()["status"])
        // The active task reaches the view model asynchronously, after the execution is already
        // running.
        stub.await { screen.viewModel.activeTask.value?.taskId == "1201" }
        assertEquals(ActiveTaskType.INTERNAL_BUG_FIX_CONFIRMATION, screen.viewModel.activeTask.value!!.taskType)

        screen.findViewById<RadioButton>(R.id.fixedButton)!!.performClick()
        screen.findViewById<EditText>(R.id.commentInput)!!.setText("The total now drops to 36.00")
        screen.findViewById<Button>(R.id.submitButton)!!.performClick()

        stub.await { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("submitted", execution()["status"])
        assertEquals("fixed", execution()["result"])
        // Submitting also clears the active task entry for confirmation 1201.
        assertTrue(stub.server.list("current_activity").none { it["task_id"] == "1201" })
    }

    @Test
    fun aReportNeedsAResultAndAComment() {
        val screen = open("1201")
        start(screen)
        val submit = screen.findViewById<Button>(R.id.submitButton)!!

        submit.performClick()
        // Without a chosen result the screen reports that in the message, before any comment
        // check.
        assertEquals("Choose whether the bug is fixed", screen.text(R.id.messageText))

        screen.findViewById<RadioButton>(R.id.notFixedButton)!!.performClick()
        submit.performClick()
        // With a result chosen, the missing comment becomes an error on its input.
        assertEquals("A comment is required", screen.findViewById<EditText>(R.id.commentInput)!!.error.toString())

        // Neither failed attempt reached the submit endpoint.
        assertTrue(stub.server.calls.none { it.endsWith("/submit") })
        assertFalse(screen.isFinishing)
    }

    @Test
    fun cancellingEndsTheRunAndTheConfirmationCanBeStartedAgain() {
        val screen = open("1201")
        start(screen)

        screen.findViewById<Button>(R.id.cancelButton)!!.performClick()

        stub.await { screen.shown(R.id.startButton) }
        assertFalse(screen.shown(R.id.executionGroup))
        // Cancelling brings back the start button and shows a cancellation message.
        assertEquals("Confirmation cancelled", screen.text(R.id.messageText))
        assertEquals("cancelled", execution()["status"])
        assertTrue(stub.server.list("current_activity").none { it["task_id"] == "1201" })
    }

    @Test
    fun anExternalBugShowsItsTrackerEntryAndAnUnknownConfirmationShowsTheServersError() {
        val external = open("1202")
        assertEquals("External bug SHOP-77", external.text(R.id.bugTitleText))
        // For an external bug the details show its description and its tracker link on the next
        // line.
        assertEquals("Login loops on SSO\nhttps://tracker.example/SHOP-77", external.text(R.id.bugDetailsText))

        // A second activity in the same test; the stub answers 9999 with a not-found error, and no
        // start button is offered.
        val unknown = open("9999")
        assertEquals("Not found", unknown.text(R.id.messageText))
        assertFalse(unknown.shown(R.id.startButton))
    }
}
