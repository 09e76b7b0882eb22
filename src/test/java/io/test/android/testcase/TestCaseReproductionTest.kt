/*
 * Robolectric tests of the reproduction form for a known test case bug, run against the stub
 * server of StubServerRule. attachFile acts as a document picker. It registers a content provider
 * and a ten-byte stream for one picked file and grants media read permissions. It then taps the
 * add button, answers the activity that tap started with RESULT_OK and the file's uri, and waits
 * for the attachment to show. The test first submits with no file and checks that an error shows
 * and no reproduce call is sent. It then attaches a file, submits again and checks the stored
 * reproduction and the screen's result intent.
 */
package io.test.android.testcase

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.repository.AttachmentUploadTest
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.testcase.execution.TestCaseExecutionSubmitReproductionActivity
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Picks a file in the reproduction form, as the document picker hands it back, and waits for its upload. */
internal fun StubServerRule.attachFile(screen: TestCaseExecutionSubmitReproductionActivity) {
    // The authority "picked.files" matches the uri picked below, so the content resolver's queries
    // for that file reach this provider.
    Robolectric.setupContentProvider(AttachmentUploadTest.PickedFiles::class.java, "picked.files")
    // 10 bytes, the same length as the stream registered for the uri.
    AttachmentUploadTest.PickedFiles.sizes["login.png"] = 10L
    shadowOf(screen.application).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_VISUAL_USER_SELECTED)
    // The click starts the picker activity for a result, and the shadow records it so
    // receiveResult can answer it.
    screen.binding.e.attachmentsContainer.findViewById<View>(R.id.addAttachmentBtn)!!.performClick()
    val uri = Uri.parse("content://picked.files/login.png")
    // Ten bytes, each of value 1, so reading the uri through the content resolver yields data to
    // upload.
    shadowOf(screen.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(10) { 1 }))
    // Answers the activity the click started as a picker would: RESULT_OK with the picked uri as
    // data.
    shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    // The upload is asynchronous, so this polls until the container lists an attachment.
    await { screen.binding.e.attachmentsContainer.attachments.isNotEmpty() }
}

@RunWith(RobolectricTestRunner::class)
class TestCaseReproductionTest {
    @get:Rule val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The reproduction screen of test case bug 9501 on step 9012, opened as the step's bug report destination opens it. */
    @Test
    fun aReproductionNeedsAFileAndIsStoredWithIt() {
        stub.signIn()
        // Opened with bug id "9501", "302" and step "9012", with knownBug set.
        val intent = TestCaseExecutionSubmitReproductionActivity.buildIntent(app, "9501", "302", "9012", knownBug = true)
        val screen = Robolectric.buildActivity(TestCaseExecutionSubmitReproductionActivity::class.java, intent).setup().get()
        // The title comes from the stub, so waiting for it ensures the bug's data is loaded before
        // the first submit.
        stub.await { screen.binding.h.bugTitleTv.text.toString() == "Login button stays disabled" }
        // The first click comes with no attachment.
        screen.binding.b.performClick()
        // Runs the work the click posted, so the error's visibility can be checked at once.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.binding.e.attachmentsContainer.findViewById<View>(R.id.errorTv)!!.visibility)
        // No request ending in "/reproduce" reached the stub, so the form stopped the submission
        // itself.
        assertTrue(stub.server.calls.none { it.endsWith("/reproduce") })

        stub.attachFile(screen)
        screen.binding.b.performClick()

        // The screen finishing is the sign that the second submission went through.
        stub.await { screen.isFinishing }
        // single() also proves that only one reproduction was stored, so the rejected first click
        // stored none.
        val reproduction = stub.server.list("test_case_bug_reproductions").single()
        assertEquals(listOf(stub.server.list("attachments").single()["id"]), reproduction["attachment_ids"])
        // The result travels as a TestCaseShortBugData under "key_short_bug_details" in the result
        // intent.
        val result = shadowOf(screen).resultIntent.getParcelableExtra<TestCaseShortBugData>("key_short_bug_details")!!
        // The expected value reuses the result's own attachments. This checks every other field:
        // "9501", the new reproduction's id, the title, "high" and BUG_REPRODUCTION.
        assertEquals(TestCaseShortBugData("9501", reproduction["id"] as String, "Login button stays disabled", "high",
            result.attachments, TestCaseBugType.BUG_REPRODUCTION), result)
        // The attachments are then checked on their own: exactly one.
        assertEquals(1, result.attachments.size)
    }
}
