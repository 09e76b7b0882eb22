/*
 * Drives the bug form activity against the stub server: a new bug with an uploaded file, an empty
 * form being refused, and an existing bug edited from its report screen. The shared helpers
 * openBugForm, row and type start the form, reach a field's row by adapter position and type into
 * it; the test case tests use them too. A file is picked by answering the form's picker request
 * directly with a content URI that has a registered provider and stream.
 */
package io.test.android.submission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.AttachmentUploadTest
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.testcycles.BugReportActivity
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

/** The bug form opened by the intent, once its fields are in. */
internal fun StubServerRule.openBugForm(intent: Intent): BugSubmissionActivity {
    val screen = Robolectric.buildActivity(BugSubmissionActivity::class.java, intent).setup().get()
    // A null adapter counts as zero rows, so the wait holds until the fields have arrived.
    await { (screen.findViewById<RecyclerView>(R.id.fieldsRv)!!.adapter?.itemCount ?: 0) > 0 }
    return screen
}

/** The form's row at the position (a cycle's form: feature, bug type, title, severity, URL, steps, actual, expected, files). */
internal fun BugSubmissionActivity.row(position: Int): View {
    val rows = findViewById<RecyclerView>(R.id.fieldsRv)!!
    rows.scrollToPosition(position)
    // Idling 50 ms lets the recycler lay out the scrolled-to row. Without it the view holder
    // lookup below can return null and the !! fails.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return rows.findViewHolderForAdapterPosition(position)!!.itemView
}

internal fun BugSubmissionActivity.type(position: Int, text: String) =
    row(position).findViewById<EditText>(R.id.inputEt)!!.setText(text)

@RunWith(RobolectricTestRunner::class)
class BugSubmissionTest {
    @get:Rule val stub = StubServerRule()

    /** The document picker's side: the tester chooses a file, which the form uploads. */
    private fun BugSubmissionActivity.pickFile(name: String) {
        Robolectric.setupContentProvider(AttachmentUploadTest.PickedFiles::class.java, "picked.files")
        // The size entry is set to 10, matching the 10-byte stream registered below for the same
        // URI.
        AttachmentUploadTest.PickedFiles.sizes[name] = 10L
        row(8).findViewById<View>(R.id.addAttachmentBtn)!!.performClick()
        val uri = Uri.parse("content://picked.files/$name")
        shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(10) { 1 }))
        // The picker request the form started is answered at once with RESULT_OK and the URI, as
        // if the tester had chosen the file.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Uploaded once the form shows it so (the server's answer may come in after it stores the file).
        stub.await { row(8).findViewById<View>(R.id.uploadCompletedGroup)?.visibility == View.VISIBLE }
    }

    @Test
    fun aNewBugIsSubmittedWithItsFileAndListedForTheCycle() {
        stub.signIn()
        val screen = stub.openBugForm(BugSubmissionActivity.createIntent(ApplicationProvider.getApplicationContext(), "301"))
        // Only title, severity, steps, actual and expected are filled. Feature, bug type and URL
        // keep what the form starts with, which the stored "41" and "functional" reflect.
        screen.type(2, "Pay button does nothing")
        screen.row(3).findViewById<RadioGroup>(R.id.optionsGroup)!!.findViewWithTag<View>("high").performClick()
        screen.type(5, "Open the cart\nTap Pay")
        screen.type(6, "Nothing happens")
        screen.type(7, "The payment page opens")
        screen.pickFile("cart.png")
        screen.findViewById<View>(R.id.submitBtn)!!.performClick()

        stub.await { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val bug = stub.server.list("bugs").last()
        // The steps text is stored split at its line break into two steps.
        assertEquals(listOf("Pay button does nothing", "41", "functional", "high", listOf("Open the cart", "Tap Pay")),
            listOf(bug["title"], bug["feature_id"], bug["bug_type"], bug["severity"], bug["steps"]))
        // The bug lists every stored attachment, in the same order.
        assertEquals(stub.server.list("attachments").map { it["id"] }, (bug["attachments"] as List<*>).map { (it as Map<*, *>)["id"] })
    }

    @Test
    fun anEmptyFormIsRefusedWithItsRequiredFieldsMarked() {
        stub.signIn()
        val screen = stub.openBugForm(BugSubmissionActivity.createIntent(ApplicationProvider.getApplicationContext(), "301"))
        screen.findViewById<View>(R.id.submitBtn)!!.performClick()

        // The title row is marked as required, but the URL row at position 4 is not.
        assertEquals(View.VISIBLE, screen.row(2).findViewById<View>(R.id.errorTv)!!.visibility)
        assertEquals(View.GONE, screen.row(4).findViewById<View>(R.id.errorTv)!!.visibility)
        assertFalse(screen.isFinishing)
        assertTrue(stub.server.calls.none { it.startsWith("POST") })
    }

    @Test
    fun anEditedBugIsStoredAndShownAgainOnItsScreen() {
        stub.signIn()
        val intent = BugReportActivity.createIntent(ApplicationProvider.getApplicationContext(), "301", "5002")
        val report = Robolectric.buildActivity(BugReportActivity::class.java, intent).setup().get()
        stub.await { report.findViewById<TextView>(R.id.titleTv)!!.text.isNotEmpty() }
        report.findViewById<View>(R.id.editBtn)!!.performClick()
        // The edit button starts the form for a result, and that request's intent opens it here,
        // prefilled from the stored bug.
        val form = stub.openBugForm(shadowOf(report).nextStartedActivityForResult.intent)
        assertEquals("Search ignores the price filter", form.row(2).findViewById<EditText>(R.id.inputEt)!!.text.toString())

        form.type(2, "Price filter is ignored")
        form.pickFile("search.png")
        form.findViewById<View>(R.id.submitBtn)!!.performClick()
        stub.await { form.isFinishing }
        // Robolectric does not pass results between separately built activities, so the form's
        // result code and data are delivered to the report here, and the report then reloads.
        shadowOf(report).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)

        stub.await { report.findViewById<TextView>(R.id.titleTv)!!.text.toString() == "Price filter is ignored" }
        // Severity was not touched, so it keeps its stored value.
        assertEquals("medium", stub.server.list("bugs").first { it["id"] == "5002" }["severity"])
    }
}
