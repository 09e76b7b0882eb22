package io.test.android.login.ui

import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val compose = createEmptyComposeRule()

    /** Opens the profile tab of the main screen, once the profile has loaded. */
    private fun show() {
        stub.signIn()
        val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.editProfileFragment
        awaitText("Mobile tester")
    }

    private fun awaitText(text: String) = stub.await { compose.has(text) }

    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun tester() = stub.server.obj("tester")

    @Test
    fun aNewBioIsSavedToTheProfile() {
        show()
        compose.onNode(hasSetTextAction() and hasText("Mobile tester")).performTextReplacement("Mobile and web tester")
        compose.onNodeWithText("Save").performClick()

        stub.await { tester()["bio"] == "Mobile and web tester" }
    }

    @Test
    fun aBioOverTheLimitIsRefusedOnTheScreen() {
        show()
        compose.onNode(hasSetTextAction() and hasText("Mobile tester")).performTextReplacement("x".repeat(141))
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()

        compose.onNodeWithText("The bio is too long (140 characters at most)").assertExists()
        assertEquals(0, stub.server.calls.count { it == "PUT tester/v1/me/profile_data" })
        assertEquals("Mobile tester", tester()["bio"])
    }

    @Test
    fun aNewScreenNameIsSavedWithTheProfile() {
        show()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("ann.tester"))
        compose.onNodeWithText("ann.tester").performClick()
        awaitText("Continue")
        compose.onNodeWithText("Continue").performClick()
        awaitText("Update")
        compose.onNode(hasSetTextAction() and hasText("ann.tester")).performTextReplacement("ann.qa")
        compose.onNodeWithText("Update").performClick()
        awaitText("Save")
        assertEquals("ann.tester", tester()["screen_name"])
        compose.onNodeWithText("Save").performClick()

        stub.await { tester()["screen_name"] == "ann.qa" }
    }
}
