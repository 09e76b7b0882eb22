/*
 * Covers the bug report confirmation screen for confirmation 1101 through its view binding. open
 * signs in and waits for the bug title; start presses the start button and waits for the result
 * buttons. fillAndSubmit sets the result, comment, screen size, optional answer, first device and
 * browser, then picks a file through a faked document picker and submits once the upload is
 * listed. The tests check the submitted report, a confirmation with an empty question, the errors
 * shown for a blank report, cancelling, and the card shown when another task is running.
 */
package io.test.android.confirmations.report

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.AttachmentUploadTest
import io.test.android.R
import io.test.android.StubServerRule
import java.io.ByteArrayInputStream
import java.time.Duration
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
class BugReportConfirmationTest {
    @get:Rule val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Opens confirmation 1101 as the single jobs list does, once it has loaded. */
    private fun open(): BugReportConfirmationActivity {
        stub.signIn()
        val intent = BugReportConfirmationActivity.createIntent(app, "1101", "Confirm: cart total ignores coupon")
        val screen = Robolectric.buildActivity(BugReportConfirmationActivity::class.java, intent).setup().get()
        // The title is compared with the loaded bug's title, because the intent carries a
        // different one.
        stub.await { screen.binding.bugHeader.bugTitleTv.text.toString() == "Cart total ignores coupon" }
        return screen
    }

    /** Lets the screen lay out what changed (the device list's rows). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun BugReportConfirmationActivity.start() {
        binding.actionStartBtn.performClick()
        stub.await { binding.resultButtons.root.visibility == View.VISIBLE }
    }

    private fun execution() = stub.server.list("bug_report_confirmation_executions").single()

    /**
     * getChildAt counts laid-out children, not adapter positions, so row 0 is the first row only
     * while the list is not scrolled.
     */
    private fun RecyclerView.row(position: Int): ViewGroup {
        settle()
        return getChildAt(position) as ViewGroup
    }

    /** The document picker's side: the tester chooses a file, which the screen uploads. */
    private fun BugReportConfirmationActivity.pickFile(name: String) {
        // The recorded size of 10 matches the 10-byte stream registered below.
        AttachmentUploadTest.PickedFiles.sizes[name] = 10L
        binding.attachmentsSection.attachmentsContainer.findViewById<View>(R.id.addAttachmentBtn)!!.performClick()
        val uri = Uri.parse("content://picked.files/$name")
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(10) { 1 }))
        // The attachment button starts the picker for a result; the test answers it with the
        // file's uri as if the tester had chosen it.
        val request = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Fills in the result, comment, screen size, answer (when given) and device, adds a file and submits. */
    private fun BugReportConfirmationActivity.fillAndSubmit(answer: String?) {
        with(binding) {
            resultButtons.failBtn.performClick()
            commentSection.commentInput.setText("The coupon is still ignored")
            screenSizeSection.screenSizeInput.setText("1080x2400")
            answer?.let { questionSection.answerInput.setText(it) }
            browsersSection.browsersRv.row(0).findViewById<CheckBox>(R.id.deviceCb)!!.performClick()
            (browsersSection.browsersRv.row(0).findViewById<ViewGroup>(R.id.browsersContainer)!!.getChildAt(0) as CheckBox).performClick()
        }
        pickFile("coupon.png")
        // Submits only once the uploaded file appears among the attachments.
        stub.await { binding.attachmentsSection.attachmentsContainer.attachments.isNotEmpty() }
        binding.actionSubmitReportBtn.performClick()
    }

    @Test
    fun aStartedConfirmationIsSubmittedWithItsResultCommentDeviceAndFile() {
        // Registers PickedFiles under the picked.files authority, so queries on the picked content
        // uri are answered in the test.
        Robolectric.setupContentProvider(AttachmentUploadTest.PickedFiles::class.java, "picked.files")
        val screen = open()
        assertEquals("Cart total ignores coupon", screen.binding.toolbar.titleTv.text.toString())
        // Confirmation 1101 has 2 bug steps in the stub.
        assertEquals(2, screen.binding.bugStepsSection.bugStepsRv.adapter!!.itemCount)
        screen.start()
        // Starting records the confirmation as the current activity.
        assertEquals("bug_report_confirmation", stub.server.list("current_activity").first()["task_type"])
        stub.await { screen.binding.activeTaskTimer.root.visibility == View.VISIBLE }
        // While the run is going, the timer shows and the start buttons are hidden.
        assertEquals(View.GONE, screen.binding.bottomActionContainer.visibility)

        screen.fillAndSubmit(answer = "SAVE10")

        stub.await { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("submitted", execution()["status"])
        @Suppress("UNCHECKED_CAST") val report = execution()["report"] as Map<String, Any?>
        assertEquals("fail", report["status_event"])
        assertEquals("The coupon is still ignored", report["comment"])
        assertEquals("1080x2400", report["screen_size"])
        assertEquals("SAVE10", report["answer"])
        // Device 71 with browser 81 are the first device row and its first browser that
        // fillAndSubmit ticked.
        assertEquals(mapOf("id" to "71", "browsers" to listOf(mapOf("id" to "81"))), report["device"])
        // The report refers to the attachment by the id the stub gave the uploaded file.
        assertEquals(listOf(mapOf("id" to stub.server.list("attachments").single()["id"])), report["attachments"])
        assertTrue(stub.server.list("current_activity").none { it["task_type"] != null })
    }

    @Test
    fun aConfirmationWhoseQuestionIsEmptyIsSubmittedWithoutAnAnswer() {
        Robolectric.setupContentProvider(AttachmentUploadTest.PickedFiles::class.java, "picked.files")
        @Suppress("UNCHECKED_CAST")
        (stub.server.list("bug_report_confirmations").single { it["id"] == "1101" }["requirements"] as MutableMap<String, Any?>)["question"] = ""
        val screen = open()
        screen.start()
        assertEquals(View.GONE, screen.binding.questionSection.root.visibility)

        screen.fillAndSubmit(answer = null)

        stub.await { screen.isFinishing }
        assertEquals("submitted", execution()["status"])
    }

    @Test
    fun aReportMissingItsRequiredAnswersIsNotSentAndEachMissingFieldIsMarked() {
        val screen = open()
        screen.start()
        // Submits with no field filled in.
        screen.binding.actionSubmitReportBtn.performClick()
        settle()

        with(screen.binding) {
            assertEquals(View.VISIBLE, resultButtons.errorTv.visibility)
            // Each of these sections has its own error view inside its root.
            listOf(commentSection.root, screenSizeSection.root, questionSection.root, attachmentsSection.root).forEach {
                assertEquals(View.VISIBLE, it.findViewById<View>(R.id.errorTv)!!.visibility)
            }
            assertEquals(View.VISIBLE, browsersSection.errorTv.visibility)
            // Choosing a result clears its error.
            resultButtons.passBtn.performClick()
            assertEquals(View.GONE, resultButtons.errorTv.visibility)
        }
        assertFalse(screen.isFinishing)
        assertTrue(stub.server.calls.none { it.endsWith("/submit") })
        assertEquals("running", execution()["status"])
    }

    @Test
    fun cancellingEndsTheExecutionAndTheActiveTaskAndOffersToStartAgain() {
        val screen = open()
        screen.start()
        screen.binding.actionCancelBtn.performClick()
        settle()
        // Cancelling asks for confirmation in a dialog tagged ContentInfoDialog, and its primary
        // button confirms.
        val dialog = screen.supportFragmentManager.findFragmentByTag("ContentInfoDialog") as DialogFragment
        dialog.requireView().findViewById<Button>(R.id.primaryButton)!!.performClick()

        // The card goes once the refreshed active task (none) comes in, which may be after the cancelled status.
        stub.await { screen.binding.bottomActionContainer.visibility == View.VISIBLE && screen.binding.activeTaskCard.visibility == View.GONE }
        assertEquals("cancelled", execution()["status"])
        assertTrue(stub.server.list("current_activity").none { it["task_type"] != null })
        assertEquals(View.GONE, screen.binding.resultButtons.root.visibility)
    }

    @Test
    fun anotherRunningTaskShowsItsCardInsteadOfTheStartButton() {
        // Inserted at index 0 so another task, 1103, is the first current activity when the screen
        // loads.
        stub.server.list("current_activity").add(0, mutableMapOf(
            "id" to "2", "title" to "Record a checkout walkthrough", "task_id" to "1103", "task_type" to "custom_single_task",
            "time_left" to 600, "total_length" to 1200,
        ))
        val screen = open()

        // With another task running, its card replaces both the timer and the start buttons.
        assertEquals(View.VISIBLE, screen.binding.otherActiveTask.root.visibility)
        assertEquals("You have another active task running.", screen.binding.otherActiveTask.messageTv.text.toString())
        assertEquals(View.GONE, screen.binding.activeTaskTimer.root.visibility)
        assertEquals(View.GONE, screen.binding.bottomActionContainer.visibility)
    }
}
