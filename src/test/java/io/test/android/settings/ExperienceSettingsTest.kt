/*
 * Drives the skills and experience settings screen through Compose semantics and checks each
 * change against the object the stub server stores under "skills_and_experience". Each test opens
 * the screen with open(), which keeps the activity for back presses, then taps and types by
 * visible text. Waits poll through stub.await, advancing the main looper on each check, so
 * debounced loads and server answers arrive without real sleeping.
 */
package io.test.android.settings

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// A tall screen, so all three sections are laid out.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class ExperienceSettingsTest {
    @get:Rule val stub = StubServerRule()
    /**
     * An order of 1 puts the compose rule inside the stub rule, which keeps JUnit's default order,
     * so the stub server is up before compose starts. The empty rule launches no activity; open()
     * starts one.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Set by open() and used by back(); reading it before open() has run throws.
     */
    private lateinit var screen: LandingActivity

    /** Opens skills and experience from the settings tab of the main screen, once it has loaded. */
    private fun open() {
        screen = stub.openSettingsRow(R.id.experienceSettings)
        awaitText("Years of testing experience")
    }

    /**
     * True when any node's whole text equals the given text. Unlike onNodeWithText it never fails,
     * so it can be polled while the screen is still changing.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    // The picker loads its values 500 ms after the last query change, on the main looper's clock.
    private fun awaitText(text: String) = stub.await { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); has(text) }
    /**
     * Fails unless exactly one node shows this text.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Goes through the back dispatcher, so the screen's own back handling, such as the leave
     * prompt, runs as it would on a system back.
     */
    private fun back() = screen.onBackPressedDispatcher.onBackPressed()

    private fun data() = stub.server.obj("skills_and_experience")
    /**
     * Selected value ids per field key, for example "years_of_experience" mapped to ["3_plus"]
     * after the single-value test.
     */
    @Suppress("UNCHECKED_CAST")
    private fun selected(key: String) = (data()["selected"] as Map<String, List<String>>)[key]
    /**
     * Position id and company name pairs in stored order, so a comparison also checks that a new
     * one is appended at the end.
     */
    @Suppress("UNCHECKED_CAST")
    private fun employments() = (data()["employment_places"] as List<Map<String, Any?>>).map { it["position"] to it["company_name"] }
    private fun saves() = stub.server.calls.count { it == "PUT tester/v1/account_settings/skills_and_experience" }

    @Test
    fun theSettingsShowTheirSectionsAndValues() {
        open()
        listOf("Engineering", "Work experience", "Education", "1 to 3 years", "Web testing", "Employed", "QA engineer", "Acme", "Bachelor")
            .forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun aSingleValuePickedIsSavedAndShown() {
        open()
        tap("1 to 3 years")
        awaitText("More than 3 years")
        tap("More than 3 years")

        stub.await { selected("years_of_experience") == listOf("3_plus") }
        // Back on the reloaded details (the picker's other values gone), which show the new value.
        stub.await { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); has("More than 3 years") && !has("Less than a year") }
    }

    @Test
    fun valuesFoundBySearchAreAddedWithDone() {
        open()
        tap("Web testing")
        awaitText("Mobile testing")
        compose.onNode(hasSetTextAction()).performTextInput("mob")
        stub.await { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); !has("Usability testing") }
        tap("Mobile testing")
        // Taps in this picker only change the pending selection; Done commits it.
        tap("Done")

        stub.await { selected("testing_fields") == listOf("web", "mobile") }
        awaitText("Web testing, Mobile testing")
    }

    @Test
    fun leavingAChangedSelectionAsksFirstAndSavesNothing() {
        open()
        tap("Web testing")
        awaitText("Mobile testing")
        tap("Mobile testing")
        // The unsaved change makes back ask before leaving.
        back()
        awaitText("Leave page?")
        tap("Stay")
        stub.await { !has("Leave page?") }
        back()
        awaitText("Leave page?")
        tap("Leave page")

        awaitText("Years of testing experience")
        assertEquals(0, saves())
        assertEquals(listOf("web"), selected("testing_fields"))
    }

    @Test
    fun anUnchangedSelectionIsNotSaved() {
        open()
        tap("Web testing")
        awaitText("Mobile testing")
        // Deselecting and reselecting leaves the selection as stored, so back leaves without a
        // prompt and without a save.
        tap("Web testing")
        tap("Web testing")
        back()

        awaitText("Years of testing experience")
        assertEquals(0, saves())
    }

    @Test
    fun anEmploymentIsAddedWithAPositionPickedFromTheList() {
        open()
        tap("Add employment")
        awaitText("Please select")
        compose.onNode(hasText("Save") and hasClickAction()).assertIsNotEnabled()
        tap("Please select")
        awaitText("Developer")
        tap("Developer")
        awaitText("Company name")
        compose.onNode(hasSetTextAction()).performTextInput("Initech")
        tap("Save")

        stub.await { employments() == listOf("qa_engineer" to "Acme", "developer" to "Initech") }
        awaitText("Initech")
    }

    @Test
    fun removingAnEmploymentDeletesIt() {
        open()
        val row = compose.onNodeWithText("QA engineer").fetchSemanticsNode().boundsInRoot
        // The remove icon is the tappable node on the employment's row.
        val remove = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().indexOfFirst {
            // The band runs from the text's top to 40 px below its bottom, which catches a
            // clickable node centred a little lower than the text. indexOfFirst gives -1 if no
            // node matches.
            it.boundsInRoot.center.y in row.top..row.bottom + 40
        }
        compose.onAllNodes(hasClickAction())[remove].performClick()

        stub.await { employments().isEmpty() }
        stub.await { !has("QA engineer") }
    }
}
