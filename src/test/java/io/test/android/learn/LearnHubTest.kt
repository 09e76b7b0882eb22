/*
 * Tests the learn hub on the main screen, reached through the shared learnHub helper. That helper
 * turns off the Compose clock's auto-advance, signs in, builds the landing screen and taps its
 * learn button. Every later wait goes through awaitText, which advances the clock one frame per
 * poll. Results are checked through the intents the screen starts, the stub's web tokens, and
 * Robolectric's record of started activities.
 */
package io.test.android.learn

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.test.android.StubServerRule
import io.test.android.courses.AcademyCoursesActivity
import io.test.android.data.model.AcademyCourseData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearnHubTest {
    /**
     * Default order puts this rule outside the Compose rule, so the stub is in place before
     * Compose starts and is torn down after it.
     */
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun theHubShowsAchievementsThenTheCoursesTabAndOpensTheAcademy() {
        val screen = stub.learnHub(compose, "Modules completed")
        // The top bar's academy action: the one button without a label.
        compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("", substring = true)).performClick()
        // The academy action opens the academy's web address directly, with no token.
        assertEquals("https://academy.example/", stub.started(screen).data.toString())

        compose.onNodeWithText("Courses").performClick()
        // Waiting for a course title shows that the Courses tab has loaded its list.
        stub.awaitText(compose, "Onboarding task")
        compose.onNodeWithText("Getting started").assertExists()
    }

    @Test
    fun anOpenCourseStartsTheCourseScreen() {
        val screen = stub.learnHub(compose, "Courses")
        compose.onNodeWithText("Courses").performClick()
        stub.awaitText(compose, "Onboarding task")
        // onFirst picks the first "Open course" button; the course it opens is expected to carry
        // id 202.
        compose.onAllNodes(hasText("Open course")).onFirst().performClick()

        val started = stub.started(screen)
        assertEquals(AcademyCoursesActivity::class.java.name, started.component?.className)
        assertEquals("202", started.getParcelableExtra<AcademyCourseData>("key_academy_course_data")?.id)
    }

    @Test
    fun aLockedCourseShowsHowToUnlockItInsteadOfOpening() {
        val screen = stub.learnHub(compose, "Courses")
        compose.onNodeWithText("Courses").performClick()
        stub.awaitText(compose, "Onboarding task")
        // Index 7 is where the locked course's button sits. A lazy list only composes items near
        // the visible range, so the text cannot be found until the list is scrolled there.
        compose.scrollTo(7)
        stub.awaitText(compose, "How to unlock")
        compose.onNodeWithText("How to unlock").performClick()

        // The unlock dialog lists the requirement that is still unmet.
        stub.awaitText(compose, "Have 5 approved bugs")
        compose.onNodeWithText("Finish these first:").assertExists()
        compose.onNodeWithText("OK").performClick()
        // With shown = false the wait lasts until the dialog text has left the tree after OK.
        stub.awaitText(compose, "Have 5 approved bugs", shown = false)
        // A locked course must not start any activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun profileStrengthAddsDevicesOnTheWebPortalWithASignInToken() {
        val screen = stub.learnHub(compose, "Modules completed")
        // Scrolls the innermost list to index 1, where the profile strength card is.
        compose.scrollTo(1)
        stub.awaitText(compose, "Profile strength")
        // The card lists the mandatory items still missing (devices; languages are filled in).
        stub.awaitText(compose, "Devices")
        // Languages are already filled in for this tester, so only devices are listed as missing.
        compose.onNodeWithText("Languages").assertDoesNotExist()
        compose.onNodeWithText("Profile strength").performClick()
        stub.awaitText(compose, "Add devices")
        compose.onNodeWithText("Add devices").performClick()

        val opened: Intent = stub.started(screen)
        // Adding devices creates exactly one token with the add_devices purpose.
        val token = stub.server.list("web_tokens").single { it["purpose"] == "add_devices" }["token"]
        // The portal's devices address must carry that same token as a query parameter.
        assertEquals("https://portal.example/devices?token=$token", opened.data.toString())
    }
}
