/*
 * Tests the task page of onboarding course 202, which openTask reaches from the course summary.
 * The field helpers wait until a row of the bugFields list is laid out before typing into its
 * value input. Each test fills the report, presses the page's controls and compares the shown
 * texts with the stub server's prompt_inputs and onboarding_submissions lists. Other tests cover
 * empty input, resource taps and the cancel dialog.
 */
package io.test.android.courses

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseTaskTest {
    @get:Rule val stub = StubServerRule()

    @Suppress("UNCHECKED_CAST")
    private fun academy(key: String) = stub.server.obj("academy")[key] as List<Map<String, Any?>>

    /** Opens the onboarding course, which starts at its summary, and goes on to its task page. */
    private fun openTask(): Pair<AcademyCoursesActivity, CoursePageFragment> {
        val screen = stub.open("202")
        stub.shown<CourseSummaryFragment>(screen).requireView().findViewById<View>(R.id.continueButton)!!.performClick()
        // shown infers CoursePageFragment from the declared return type and waits for it to
        // replace the summary.
        return screen to stub.shown(screen)
    }

    private fun CoursePageFragment.field(index: Int): View {
        val fields = requireView().findViewById<RecyclerView>(R.id.bugFields)!!
        // A row exists as a view only once it is laid out, so the wait keeps the index lookup from
        // returning null.
        stub.await { fields.layoutManager?.findViewByPosition(index) != null }
        return fields.layoutManager!!.findViewByPosition(index)!!
    }

    private fun CoursePageFragment.type(index: Int, text: String) =
        field(index).findViewById<EditText>(R.id.fieldValueEt)!!.setText(text)

    private fun CoursePageFragment.click(id: Int) = requireView().findViewById<View>(id)!!.performClick()

    @Test
    fun aTaskReviewedByTheAiAndVotedOnIsSubmittedAndFinishesTheCourse() {
        val (screen, task) = openTask()
        val page = task.requireView()
        assertEquals("The steps could not be followed.", page.text(R.id.descriptionTv))
        assertEquals("Use the coupon SAVE10 at checkout.", page.text(R.id.t))
        assertEquals("Attempt 2 of 3", page.text(R.id.m))
        assertEquals("Cancel", screen.findViewById<View>(R.id.toolbarCancelOrClose)!!.let { (it as android.widget.TextView).text.toString() })
        assertFalse(page.findViewById<View>(R.id.y)!!.isEnabled)

        task.type(0, "Coupon")
        // The newline splits the steps, so the submission below stores them as two list entries.
        task.type(1, "Open the shop\nApply SAVE10")
        task.type(2, "The total stays the same")
        task.type(3, "The total drops by 10%")
        task.click(R.id.d)
        stub.await { page.findViewById<View>(R.id.l)!!.visibility == View.VISIBLE }
        assertEquals("1 of 4 fields could be clearer.", page.findViewById<View>(R.id.l)!!.text(R.id.observationTv))
        assertEquals("Say what fails and where.", task.field(0).text(R.id.guidanceTv))

        task.click(R.id.u)
        stub.await { page.findViewById<View>(R.id.u)!!.isSelected }
        @Suppress("UNCHECKED_CAST")
        assertEquals(true, (academy("prompt_inputs").single()["prompt_output"] as Map<String, Any?>)["liked"])

        assertTrue(page.findViewById<View>(R.id.y)!!.isEnabled)
        task.click(R.id.y)
        val summary = stub.shown<CourseSummaryFragment>(screen).requireView()
        assertEquals("Completed", summary.text(R.id.courseStatusTv))
        // Completing the course also creates exactly one submission; single throws on zero
        // submissions or on several.
        val submission = academy("onboarding_submissions").single()
        assertEquals("Coupon", submission["title"])
        assertEquals(listOf("Open the shop", "Apply SAVE10"), submission["steps"])
    }

    @Test
    fun aTaskResourceImageOpensFullScreenAndALinkOpensTheBrowser() {
        val (screen, task) = openTask()
        val resources = task.requireView().findViewById<RecyclerView>(R.id.w)!!
        // Waits for the second row so that both resource rows exist before the first one is
        // tapped.
        stub.await { resources.layoutManager?.findViewByPosition(1) != null }
        resources.layoutManager!!.findViewByPosition(0)!!.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imageFullScreenViewContainer)!!.visibility)

        resources.layoutManager!!.findViewByPosition(1)!!.performClick()
        // The intent the screen started must carry the resource's link as its data.
        assertEquals("https://shop.example/", stub.started(screen).dataString)
    }

    @Test
    fun emptyFieldsAreMarkedAndNothingIsSent() {
        val (_, task) = openTask()
        // Only field 0 is filled, so field 1 must show an error while field 0 must not.
        task.type(0, "Coupon ignored at checkout")
        task.click(R.id.d)
        stub.await { task.requireView().findViewById<View>(R.id.y)!!.isEnabled }
        task.click(R.id.y)

        stub.await { task.field(1).findViewById<View>(R.id.fieldErrorTv)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, task.field(0).findViewById<View>(R.id.fieldErrorTv)!!.visibility)
        assertTrue(academy("onboarding_submissions").isEmpty())
    }

    @Test
    fun anEmptyReportCannotBeReviewedByTheAi() {
        val (_, task) = openTask()
        task.click(R.id.d)
        // With every field blank, the request is refused locally in a dialog and prompt_inputs
        // stays empty on the server.
        assertEquals("Not enough to analyse" to "Fill in your report before asking for AI suggestions.", stub.dialog { task.childFragmentManager })
        assertTrue(academy("prompt_inputs").isEmpty())
    }

    @Test
    fun cancellingATaskAsksFirstAndResumeStays() {
        val (screen, _) = openTask()
        // Back is taken over by a confirm dialog instead of finishing the activity.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals("Cancel task?" to "Your report for this task will not be kept.", stub.dialog { screen.supportFragmentManager })
        val dialog = screen.supportFragmentManager.findFragmentByTag("ContentInfoDialog")!!.requireView()
        // secondaryButton resumes: the dialog closes and the activity keeps running.
        dialog.findViewById<View>(R.id.secondaryButton)!!.performClick()
        assertFalse(screen.isFinishing)

        // The toolbar's cancel button opens the same dialog, and primaryButton confirms and
        // finishes.
        screen.findViewById<View>(R.id.toolbarCancelOrClose)!!.performClick()
        stub.dialog { screen.supportFragmentManager }
        screen.supportFragmentManager.findFragmentByTag("ContentInfoDialog")!!.requireView()
            .findViewById<View>(R.id.primaryButton)!!.performClick()
        assertTrue(screen.isFinishing)
    }
}
