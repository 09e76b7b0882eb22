/*
 * Reports a reproduction of bug 1102 through BugReproductionDetailsActivity. open signs in,
 * launches the screen and waits for the bug title. One test enters a comment, submits and checks
 * the OK result and the single reproduction the stub stored with the bug id and comment. The other
 * submits with no comment and checks the input error, the absence of any POST and that the screen
 * stays open.
 */
package io.test.android.confirmations

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.reproductions.BugReproductionDetailsActivity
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
class BugReproductionTest {
    @get:Rule val stub = StubServerRule()

    private fun open(): BugReproductionDetailsActivity {
        stub.signIn()
        val intent = BugReproductionDetailsActivity.createIntent(ApplicationProvider.getApplicationContext(), "1102", "Reproduce")
        val screen = Robolectric.buildActivity(BugReproductionDetailsActivity::class.java, intent).setup().get()
        // Submitting is only tried after the bug has loaded.
        stub.await { screen.findViewById<TextView>(R.id.bugTitleText)!!.text.isNotEmpty() }
        return screen
    }

    @Test
    fun theTesterDescribesTheReproductionAndTheScreenClosesWithOk() {
        val screen = open()
        assertEquals("Crash on photo upload", screen.findViewById<TextView>(R.id.bugTitleText)!!.text.toString())

        screen.findViewById<EditText>(R.id.commentInput)!!.setText("Upload a 20 MB photo on Android 14")
        screen.findViewById<Button>(R.id.submitButton)!!.performClick()

        stub.await { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // single also proves that exactly one reproduction was posted.
        val reproduction = stub.server.list("bug_reproductions").single()
        assertEquals("1102", reproduction["bug_id"])
        assertEquals("Upload a 20 MB photo on Android 14", reproduction["comment"])
    }

    @Test
    fun aReproductionNeedsAComment() {
        val screen = open()

        screen.findViewById<Button>(R.id.submitButton)!!.performClick()

        // The comment is checked on the device before any request, so the error appears right
        // after the click.
        assertEquals("A comment is required", screen.findViewById<EditText>(R.id.commentInput)!!.error.toString())
        assertTrue(stub.server.calls.none { it.startsWith("POST") })
        assertFalse(screen.isFinishing)
    }
}
