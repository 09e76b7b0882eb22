/*
 * Tests the Compose feedback form of test cycle 301 against the stub server's feedbacks list. open
 * signs in, starts the activity and waits for a text to appear. stars matches clickable nodes
 * whose parent is the scrollable list, and submit scrolls to the submit label and taps it. The
 * tests check that submitting sends nothing before a rating is set, that stored feedback is edited
 * in place, and that back asks before leaving.
 */
package io.test.android.feedback

import android.app.Activity
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import io.test.android.StubServerRule
import io.test.android.feedback.test.ProvideTestFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProvideTestFeedbackTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Opens the form as the invitation screen's feedback card does, once the text is shown. */
    private fun open(shownText: String): Activity {
        stub.signIn()
        val intent = ProvideTestFeedbackActivity.createIntent(ApplicationProvider.getApplicationContext(), "301")
        val screen = Robolectric.buildActivity(ProvideTestFeedbackActivity::class.java, intent).setup().get()
        awaitText(shownText)
        return screen
    }

    /**
     * Uses onAllNodes so that no match yields an empty list inside the wait instead of failing an
     * assertion.
     */
    private fun awaitText(text: String) = stub.await { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The tests index these nodes as stars: index 1 gives rating 2, and index 4 gives rating 5.
     */
    private fun stars(): SemanticsNodeInteractionCollection = compose.onAllNodes(hasClickAction() and hasParent(hasScrollToIndexAction()))

    /** Taps the form's submit button, or the label that stands in for it while submitting is not allowed. */
    private fun submit() {
        // Matches the label either as a clickable node or as a plain item of the list, since it is
        // not clickable while submitting is not allowed.
        val label = hasText("Submit feedback") and (hasParent(hasScrollToIndexAction()) or hasClickAction())
        // Scrolls first because the lazy list composes only the items near view, and the label may
        // lie below them.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(label)
        compose.onAllNodes(label)[0].performClick()
    }

    private fun answers() = stub.server.list("feedbacks").single()["answers"] as List<*>

    @Test
    fun feedbackIsGivenOnceEveryRatingIsSetAndTheFormReturnsOk() {
        val screen = open("How clear were the instructions?")
        submit()
        // With no rating set, the first submit must send no POST to the server.
        assertTrue(stub.server.calls.none { it.startsWith("POST") })
        // Scrolls back to the top so that the star row is composed again before it is tapped.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0)

        stars()[1].performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Steps were missing")
        submit()
        // waitForIdle lets pending composition and effects run between polls.
        stub.await { compose.waitForIdle(); screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The extra is 1 for new feedback here and 2 after an edit in the next test.
        assertEquals(1, shadowOf(screen).resultIntent.getIntExtra("key_test_feedback_provided_successfully", 0))
        val answer = answers().first() as Map<*, *>
        assertEquals("Steps were missing", answer["answer"])
        assertEquals(2, (answer["rating"] as Number).toInt())
    }

    @Test
    fun givenFeedbackIsShownAndCanBeEdited() {
        stub.server.list("feedbacks").add(mutableMapOf("id" to "f1", "test_cycle_id" to "301",
            "answers" to listOf(mapOf("question_id" to "q1", "answer" to "Clear enough", "rating" to 4))))
        val screen = open("Clear enough")

        compose.onNode(hasText("Edit feedback") and hasClickAction()).performClick()
        awaitText("Submit feedback")
        stars()[4].performClick()
        submit()

        stub.await { compose.waitForIdle(); screen.isFinishing }
        assertEquals(2, shadowOf(screen).resultIntent.getIntExtra("key_test_feedback_provided_successfully", 0))
        assertEquals(5, ((answers().first() as Map<*, *>)["rating"] as Number).toInt())
        // Editing replaces the stored feedback instead of adding a second one.
        assertEquals(1, stub.server.list("feedbacks").size)
    }

    @Test
    fun leavingTheFormAsksFirst() {
        val screen = open("How clear were the instructions?") as androidx.activity.ComponentActivity
        screen.onBackPressedDispatcher.onBackPressed()
        // Stay dismisses the prompt and keeps the form open; the second back then leaves through
        // Leave page.
        compose.onNodeWithText("Stay").performClick()
        assertTrue(!screen.isFinishing)

        screen.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithText("Leave page").performClick()
        stub.await { compose.waitForIdle(); screen.isFinishing }
    }
}
