/*
 * Submits an improvement suggestion for bug 5003. openForm loads the bug's report, presses the
 * suggest button and builds the suggestion form from the intent the report started for a result,
 * then waits for the form to show the bug title. One test types a suggestion, submits it, returns
 * the form's result to the report by hand and checks that the report shows the suggestion with an
 * edit label. The other checks that an empty form is refused: it stays open, sends no POST and
 * keeps a cancelled result.
 */
package io.test.android.bug

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.bug.suggestion.BugImprovementSuggestionActivity
import io.test.android.testcycles.BugReportActivity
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
class SuggestionTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun openForm(): Pair<BugReportActivity, BugImprovementSuggestionActivity> {
        stub.signIn()
        val intent = BugReportActivity.createIntent(ApplicationProvider.getApplicationContext(), "301", "5003")
        val report = Robolectric.buildActivity(BugReportActivity::class.java, intent).setup().get()
        stub.await { report.findViewById<TextView>(R.id.titleTv)!!.text.isNotEmpty() }
        report.findViewById<View>(R.id.suggestBtn)!!.performClick()
        // Robolectric only records activities started for a result, so the test takes that intent
        // and builds the form itself.
        val formIntent = shadowOf(report).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(BugImprovementSuggestionActivity::class.java, formIntent).setup().get()
        // The form is usable once it shows the title of bug 5003.
        stub.await { shows("Coupon field accepts spaces") }
        return report to form
    }

    private fun submit() {
        // The submit button may sit below the visible part of the scrolling container, so it is
        // scrolled into view before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Submit suggestion"))
        compose.onNodeWithText("Submit suggestion").performClick()
    }

    @Test
    fun aSuggestionIsStoredAndShownOnTheBugForEditing() {
        val (report, form) = openForm()
        // onFirst picks the first editable field of the form.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Coupon spaces are not trimmed")
        submit()

        stub.await { form.isFinishing }
        // Delivers the form's result code and data back to the report, as the system would on
        // returning to it.
        shadowOf(report).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        stub.await { report.findViewById<TextView>(R.id.suggestionTv)!!.text.toString() == "Coupon spaces are not trimmed" }
        // Once a suggestion exists, the report's button offers to edit it.
        assertEquals("Edit suggestion", report.findViewById<Button>(R.id.suggestBtn)!!.text.toString())
    }

    @Test
    fun anAllEmptySuggestionIsRefused() {
        val (_, form) = openForm()
        submit()

        stub.await { shows("Add a suggestion to at least one field") }
        assertFalse(form.isFinishing)
        assertTrue(stub.server.calls.none { it.startsWith("POST") })
        // The form never set an OK result, so it stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).resultCode)
    }
}
