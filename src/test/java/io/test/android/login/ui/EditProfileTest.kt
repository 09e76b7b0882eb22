/*
 * Tests the profile tab of the main screen through a stub server. The show helper signs in, opens
 * the main screen, selects the profile tab and waits for the stored bio to appear. The UI tests
 * edit fields, save, and then poll the stub's tester object or its recorded calls. The photo test
 * skips the UI and calls the profile repository from the Koin container directly.
 */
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
import app.network.ApiResult
import app.repository.ProfileRepository
import io.test.android.data.model.TesterProfileUpdateData
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    /**
     * Default order makes this rule wrap the Compose rule, so its setup comes first and its
     * teardown last.
     */
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** Opens the profile tab of the main screen, once the profile has loaded. */
    private fun show(): LandingActivity {
        stub.signIn()
        val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // Choosing the profile item makes the bottom navigation open the profile destination.
        screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.editProfileFragment
        awaitText("Mobile tester")
        return screen
    }

    private fun awaitText(text: String) = stub.await { compose.has(text) }

    private fun SemanticsNodeInteractionsProvider.has(text: String) =
        onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Reads the stub's tester object anew on each call, so polls see updates the app has saved.
     */
    private fun tester() = stub.server.obj("tester")

    @Test
    fun aNewBioIsSavedToTheProfileAndTheScreenReturnsToTheDashboardTab() {
        val screen = show()
        // Matching both an edit action and the current text picks the bio field out of the other
        // text fields.
        compose.onNode(hasSetTextAction() and hasText("Mobile tester")).performTextReplacement("Mobile and web tester")
        compose.onNodeWithText("Save").performClick()

        stub.await { tester()["bio"] == "Mobile and web tester" }
        val bar = screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!
        // waitForIdle inside the poll lets the composition and navigation settle before each check
        // of the selected tab.
        stub.await { compose.waitForIdle(); bar.selectedItemId == R.id.dashboardFragment }
    }

    @Test
    fun aNewPhotoIsServedAtTheAddressTheProfileGives() = runBlocking {
        stub.signIn()
        // The repository comes from the same Koin container the app uses.
        val repository = getKoin().get<ProfileRepository>()
        // The cast fails the test when the profile load does not succeed.
        val profile = (repository.getProfile() as ApiResult.Success).data
        val photo = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val saved = repository.updateProfile(profile, TesterProfileUpdateData(profile), photo) as ApiResult.Success

        val url = (repository.getProfile() as ApiResult.Success).data.avatarUrl!!
        // Downloading from the returned address must give back the three bytes that were uploaded.
        assertArrayEquals(byteArrayOf(1, 2, 3), URL(url).readBytes())
        assertEquals("the saved profile shows the new photo", url, saved.data.avatarUrl)
    }

    @Test
    fun aBioOverTheLimitIsRefusedOnTheScreen() {
        show()
        // 141 characters is one more than the 140 the error message allows.
        compose.onNode(hasSetTextAction() and hasText("Mobile tester")).performTextReplacement("x".repeat(141))
        compose.onNodeWithText("Save").performClick()
        // A single idle wait, with no polling, because the check runs on the screen alone.
        compose.waitForIdle()

        compose.onNodeWithText("The bio is too long (140 characters at most)").assertExists()
        // No profile update request may have been sent.
        assertEquals(0, stub.server.calls.count { it == "PUT tester/v1/me/profile_data" })
        assertEquals("Mobile tester", tester()["bio"])
    }

    @Test
    fun aNewScreenNameIsSavedWithTheProfile() {
        show()
        // onNode fails when more than one scrollable node exists; the scroll brings the screen
        // name row into view.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("ann.tester"))
        compose.onNodeWithText("ann.tester").performClick()
        // Clicking the name opens a confirmation step before the editor.
        awaitText("Continue")
        compose.onNodeWithText("Continue").performClick()
        awaitText("Update")
        compose.onNode(hasSetTextAction() and hasText("ann.tester")).performTextReplacement("ann.qa")
        compose.onNodeWithText("Update").performClick()
        awaitText("Save")
        // The server keeps the old name until the profile itself is saved.
        assertEquals("ann.tester", tester()["screen_name"])
        compose.onNodeWithText("Save").performClick()

        stub.await { tester()["screen_name"] == "ann.qa" }
    }
}
