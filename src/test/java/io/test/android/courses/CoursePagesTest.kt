/*
 * Drives course 201's screen under Robolectric against the stub server, whose academy data the
 * tests seed before opening and read back afterwards. Each step waits with stub.shown for the
 * fragment of the expected class and then acts on that fragment's view. The course helper reaches
 * the server's stored course map, and click presses a button by id.
 */
package io.test.android.courses

import android.content.Intent
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoursePagesTest {
    @get:Rule val stub = StubServerRule()

    @Suppress("UNCHECKED_CAST")
    private fun course(id: String) = (stub.server.obj("academy")["courses"] as List<MutableMap<String, Any?>>).first { it["id"] == id }

    private fun View.click(id: Int) = findViewById<Button>(id)!!.performClick()

    @Test
    fun pagingThroughACourseAndAnsweringItsQuizFinishesIt() {
        val screen = stub.open("201")
        var page = stub.shown<DescriptionFragment>(screen).requireView()
        assertEquals("What is a bug?", page.text(R.id.pageTitleTv))
        assertEquals("Bug reporting basics", screen.findViewById<View>(R.id.titleView)!!.let { (it as android.widget.TextView).text.toString() })
        page.click(R.id.nextButton)

        page = stub.shown<MultiPageFragment>(screen).requireView()
        assertEquals("1 / 3", page.text(R.id.pageCounterTv))
        // Two clicks move the counter from 1 / 3 to 3 / 3, and the third click below leaves the
        // multi-page part for the quiz.
        repeat(2) { page.click(R.id.nextButton) }
        assertEquals("3 / 3", page.text(R.id.pageCounterTv))
        assertEquals("Actual and expected results show the difference.", page.text(R.id.pageContentTv).trim())
        page.click(R.id.nextButton)

        page = stub.shown<QuizFragment>(screen).requireView()
        val answers = page.findViewById<RadioGroup>(R.id.answersGroup)!!
        (answers.getChildAt(1) as RadioButton).isChecked = true
        page.click(R.id.nextButton)

        val summary = stub.shown<CourseSummaryFragment>(screen).requireView()
        assertEquals("Completed", summary.text(R.id.courseStatusTv))
        assertEquals(View.GONE, summary.findViewById<View>(R.id.continueButton)!!.visibility)
        assertEquals("Completed", course("201")["status"])
        // The shown summary is not enough on its own: the server's stored course must also list
        // all three page ids as completed.
        assertEquals(listOf("301", "302", "303"), course("201")["completed_page_ids"])

        screen.findViewById<View>(R.id.toolbarCancelOrClose)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongAnswerIsRefusedWithTheServersReasonAndThePageStays() {
        // Seeding the current page before opening makes the screen start on page 303, the quiz,
        // instead of on the description.
        course("201")["current_page_id"] = "303"
        val screen = stub.open("201")
        val quiz = stub.shown<QuizFragment>(screen)
        (quiz.requireView().findViewById<RadioGroup>(R.id.answersGroup)!!.getChildAt(0) as RadioButton).isChecked = true
        quiz.requireView().click(R.id.nextButton)

        assertEquals("Something went wrong" to "That answer is not right. Try again.", stub.dialog { quiz.childFragmentManager })
        // An identity check: the same quiz fragment stays in the container, so the refused answer
        // neither moved on nor replaced the page.
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) === quiz)
        assertEquals("In progress", course("201")["status"])
    }

    @Test
    fun aPageVideoPlaysFullScreenAndGoesOnWhereItWasLeft() {
        val screen = stub.open("201")
        val page = stub.shown<DescriptionFragment>(screen).requireView()
        page.click(R.id.videoButton)
        val watch = shadowOf(screen).nextStartedActivityForResult
        assertEquals("bugLife01", watch.intent.getStringExtra("key_video_id"))
        // The first start carries second 0, and the -1 default makes a missing extra fail the
        // check.
        assertEquals(0f, watch.intent.getFloatExtra("key_video_second", -1f))

        // Feeds back a result the way the fullscreen activity returns it, with the result code
        // 9876 that YoutubeFullscreenTest expects, so the next start resumes at 42 seconds and
        // paused.
        shadowOf(screen).receiveResult(watch.intent, 9876, Intent().putExtra("key_video_id", "bugLife01")
            .putExtra("key_video_second", 42f).putExtra("key_video_state", PlayerConstants.PlayerState.PAUSED))
        page.click(R.id.videoButton)

        val again = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(42f, again.getFloatExtra("key_video_second", -1f))
        assertEquals(PlayerConstants.PlayerState.PAUSED, again.getSerializableExtra("key_video_state"))
    }

    @Test
    fun aPageImageOpensFullScreenAndBackClosesItBeforeLeaving() {
        val screen = stub.open("201")
        val page = stub.shown<DescriptionFragment>(screen).requireView()
        page.findViewById<View>(R.id.pageImageIv)!!.performClick()
        val overlay = screen.findViewById<View>(R.id.imageFullScreenViewContainer)!!
        assertEquals(View.VISIBLE, overlay.visibility)

        // The first back is taken by the image overlay and only hides it; the second back reaches
        // the activity and finishes it.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, overlay.visibility)
        assertFalse(screen.isFinishing)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
