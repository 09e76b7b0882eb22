/*
 * Disputes bug 5002 from its report screen. openSheet signs in, launches the report for cycle 301
 * and bug 5002, waits until the title has loaded, presses the dispute button and returns the
 * activity together with the dispute sheet's view. One test submits a reason and checks both the
 * text on the screen and the dispute stored on the stub's bug record. The other checks that an
 * empty reason keeps the sheet open and that cancelling sends no POST.
 */
package io.test.android.bug

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.dispute.DisputeDialogFragment
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.testcycles.BugReportActivity
import io.test.android.views.TextInputContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DisputeTest {
    @get:Rule val stub = StubServerRule()

    private fun openSheet(): Pair<BugReportActivity, View> {
        stub.signIn()
        val intent = BugReportActivity.createIntent(ApplicationProvider.getApplicationContext(), "301", "5002")
        val screen = Robolectric.buildActivity(BugReportActivity::class.java, intent).setup().get()
        // The dispute button is pressed only after the bug has loaded.
        stub.await { screen.findViewById<TextView>(R.id.titleTv)!!.text.isNotEmpty() }
        screen.findViewById<View>(R.id.disputeBtn)!!.performClick()
        // Runs the pending fragment transaction so the sheet is attached; single then fails if
        // there is no sheet or more than one.
        ShadowLooper.idleMainLooper()
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<DisputeDialogFragment>().single()
        return screen to sheet.requireView()
    }

    @Test
    fun aDisputedBugShowsTheReason() {
        val (screen, sheet) = openSheet()
        sheet.findViewById<TextInputContainer>(R.id.reasonInput)!!.setText("Works as the spec says")
        sheet.findViewById<View>(R.id.submitButton)!!.performClick()

        stub.await { screen.findViewById<View>(R.id.disputeTv)!!.visibility == View.VISIBLE }
        assertEquals("Disputed: Works as the spec says", screen.findViewById<TextView>(R.id.disputeTv)!!.text.toString())
        // The stub stores the dispute on the bug as a map that holds only the reason.
        assertEquals(mapOf("reason" to "Works as the spec says"), stub.server.list("bugs").first { it["id"] == "5002" }["dispute"])
    }

    @Test
    fun anEmptyReasonIsRefusedAndCancellingDisputesNothing() {
        val (screen, sheet) = openSheet()
        sheet.findViewById<View>(R.id.submitButton)!!.performClick()
        ShadowLooper.idleMainLooper()
        // After an empty submit the sheet is still attached.
        assertTrue(screen.supportFragmentManager.fragments.any { it is DisputeDialogFragment })

        sheet.findViewById<TextInputContainer>(R.id.reasonInput)!!.setText("Changed my mind")
        sheet.findViewById<View>(R.id.cancelButton)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.disputeBtn)!!.visibility)
        // The reason typed before cancelling is never sent, because no POST of any kind was made.
        assertTrue(stub.server.calls.none { it.startsWith("POST") })
    }
}
