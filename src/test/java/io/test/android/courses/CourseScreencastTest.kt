/*
 * Checks that a screencast attached on the task page of course 203 is uploaded and sent with the
 * submission, and that one removed again is not sent. The tests find the attachment field as the
 * first row of the bugFields list. The pick helper answers the system picker with a ten-byte file
 * served through a Robolectric content provider. The tests then read the stub server's stored
 * attachments and onboarding submissions.
 */
package io.test.android.courses

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.AttachmentUploadTest
import io.test.android.R
import io.test.android.StubServerRule
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseScreencastTest {
    @get:Rule val stub = StubServerRule()

    private fun CoursePageFragment.attachments(): View {
        // Waits until the list has laid out its first row, because findViewByPosition returns null
        // for rows that are not yet laid out.
        val fields = requireView().findViewById<RecyclerView>(R.id.bugFields)!!
        stub.await { fields.layoutManager?.findViewByPosition(0) != null }
        return fields.layoutManager!!.findViewByPosition(0)!!
    }

    private fun CoursePageFragment.files() = attachments().findViewById<LinearLayout>(R.id.filesContainer)!!

    /** The tester picks the video in the system's picker. */
    private fun pick(screen: AcademyCoursesActivity, name: String) {
        // The size set in the provider's sizes map matches the ten bytes that the resolver streams
        // for the same uri.
        Robolectric.setupContentProvider(AttachmentUploadTest.PickedFiles::class.java, "picked.files")
        AttachmentUploadTest.PickedFiles.sizes[name] = 10L
        val uri = Uri.parse("content://picked.files/$name")
        shadowOf(screen.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(10) { 1 }))
        // Answers the intent that the attach button started with RESULT_OK and the file's uri, as
        // the system picker would.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun anAttachedScreencastIsUploadedAndSubmittedWithTheTask() {
        val screen = stub.open("203")
        val task = stub.shown<CoursePageFragment>(screen)
        task.attachments().findViewById<View>(R.id.addAttachmentButton)!!.performClick()
        pick(screen, "screencast.mp4")
        stub.await { (task.files().getChildAt(0) as? TextView)?.text == "screencast.mp4 (tap to remove)" }

        task.requireView().findViewById<View>(R.id.b)!!.performClick()

        assertEquals("Completed", stub.shown<CourseSummaryFragment>(screen).requireView().text(R.id.courseStatusTv))
        val stored = stub.server.list("attachments").single()
        @Suppress("UNCHECKED_CAST")
        val submission = (stub.server.obj("academy")["onboarding_submissions"] as List<Map<String, Any?>>).single()
        // The submission must reference the stored upload by its id alone.
        assertEquals(listOf(mapOf("id" to stored["id"])), submission["attachments"])
    }

    @Test
    fun aRemovedScreencastIsNotSubmittedAndTheFieldIsMarked() {
        val screen = stub.open("203")
        val task = stub.shown<CoursePageFragment>(screen)
        task.attachments().findViewById<View>(R.id.addAttachmentButton)!!.performClick()
        pick(screen, "screencast.mp4")
        stub.await { task.files().childCount == 1 }
        // Tapping the file's row removes it, as its label says.
        task.files().getChildAt(0).performClick()
        stub.await { task.files().childCount == 0 }

        task.requireView().findViewById<View>(R.id.b)!!.performClick()

        // With no file left, the field shows its error and the server's submissions list stays
        // empty.
        stub.await { task.attachments().findViewById<View>(R.id.fieldErrorTv)!!.visibility == View.VISIBLE }
        @Suppress("UNCHECKED_CAST")
        assertTrue((stub.server.obj("academy")["onboarding_submissions"] as List<*>).isEmpty())
    }
}
