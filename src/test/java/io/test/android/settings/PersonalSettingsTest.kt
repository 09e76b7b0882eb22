/*
 * Drives the personal data settings screen through Compose and checks each edit against the object
 * the stub server stores under "personal_data": the driving licence answer, gender, languages and
 * hobbies. scrollTo moves the list until a row is shown before it is tapped. Waits poll until
 * stored values or visible texts match.
 */
package io.test.android.settings

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollAction
import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall screen, so the whole list of fields is laid out.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class PersonalSettingsTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Opens personal data from the settings tab of the main screen, once it has loaded. */
    private fun open() {
        stub.openSettingsRow(R.id.personalSettings)
        awaitText("Gender")
    }

    private fun awaitText(text: String) = stub.await { compose.has(text) }

    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Expects exactly one scrollable node and scrolls it until a node with this text is inside it.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun data() = stub.server.obj("personal_data")

    @Suppress("UNCHECKED_CAST")
    private fun languages() = (data()["languages"] as List<Map<String, Any?>>).map { it["id"] to it["native"] }

    @Test
    fun answeringTheDrivingLicenseQuestionIsSaved() {
        open()
        scrollTo("Yes")
        compose.onNodeWithText("Yes").performClick()

        stub.await { data()["driving_license"] == true }
    }

    @Test
    fun aGenderPickedFromTheListIsSavedAndShown() {
        open()
        // Tapping the current value opens the gender picker.
        compose.onNodeWithText("Female").performClick()
        awaitText("Select gender")
        // The picker's values come in after its header.
        awaitText("Male")
        // hasText and onNodeWithText match whole texts by default, so "Male" does not match
        // "Female" here or in has(). A substring match would find two nodes.
        compose.onNodeWithText("Male").performClick()

        stub.await { data()["gender"] == "male" }
        // Back on the reloaded personal data, which shows the new value.
        stub.await { compose.has("Male") && !compose.has("Select gender") }
    }

    @Test
    fun removingALanguageDeletesItFromTheProfile() {
        open()
        scrollTo("English")
        val english = compose.onNodeWithText("English").fetchSemanticsNode().boundsInRoot
        // The remove icon is the tappable node on the language's row.
        val remove = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().indexOfFirst {
            // A node counts when its centre lies between the top and bottom of the English text;
            // indexOfFirst gives -1 if none does.
            it.boundsInRoot.center.y in english.top..english.bottom
        }
        compose.onAllNodes(hasClickAction())[remove].performClick()

        // Only the native German entry remains.
        stub.await { languages() == listOf("de" to true) }
        stub.await { !compose.has("English") }
    }

    @Test
    fun aLanguageIsAddedOnlyOnceChosenWithItsNativeFlag() {
        open()
        scrollTo("Add language")
        compose.onNodeWithText("Add language").performClick()
        awaitText("ADD LANGUAGE")
        // Submitting with no language chosen shows the field error and sends nothing.
        compose.onNodeWithText("ADD LANGUAGE").performClick()
        awaitText("This field cannot be empty")
        assertEquals(0, stub.server.calls.count { it == "POST tester/v1/account_settings/languages" })

        compose.onNodeWithText("Please select").performClick()
        awaitText("French")
        compose.onNodeWithText("French").performClick()
        awaitText("Native")
        compose.onNodeWithText("Native").performClick()
        compose.onNodeWithText("ADD LANGUAGE").performClick()

        // The new language is appended after the two stored ones, with its native flag set.
        stub.await { languages() == listOf("en" to false, "de" to true, "fr" to true) }
    }

    @Test
    fun aHobbyFoundBySearchIsAddedToTheOnesAlreadyChosen() {
        open()
        scrollTo("Music")
        compose.onNodeWithText("Music").performClick()
        awaitText("Video games")
        compose.onNode(hasSetTextAction()).performTextInput("spo")
        stub.await { !compose.has("Video games") }
        // In this picker a tap saves at once. No Done step follows, and the new hobby is appended
        // to the stored one.
        compose.onNodeWithText("Sports").performClick()

        stub.await { data()["hobbies"] == listOf("music", "sports") }
    }
}
