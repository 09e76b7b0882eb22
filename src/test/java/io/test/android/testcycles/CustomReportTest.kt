/*
 * Robolectric tests of the custom report form against the stub server. openForm marks invitation
 * 801 accepted with access and opens it. With a session it starts one, can move its end or give it
 * back its whole length, taps the custom report button and builds the form from the intent that
 * started. Without a session it builds the form from createIntent with "301". It returns once the
 * feature container shows and an active task is loaded. pick opens a DropdownSpinner and clicks an
 * item of its private popup. dialogTitle reads the title of the content dialog, if one is shown.
 */
package io.test.android.testcycles

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.DialogFragment
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.invitations.test.reports.custom.SubmitCustomReportActivity
import io.test.android.views.DropdownSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomReportTest {
    @get:Rule val stub = StubServerRule()

    /** The custom report form as the running test's screen opens it, once its fields are in. */
    private fun openForm(withSession: Boolean = true, secondsLeft: Long? = null, wholeLengthLeft: Boolean = false): SubmitCustomReportActivity {
        // Accepted, with access granted, so that opening the invitation can lead to a session.
        stub.invitation("801").putAll(mapOf("status" to "accepted", "has_access" to true))
        val screen = stub.openInvitation("801")
        val intent = if (withSession) {
            stub.startSession(screen)
            // Set after startSession, so it changes the session just started: 120 gives an
            // ISO-8601 end two minutes from now.
            secondsLeft?.let { stub.server.list("current_activity").first()["ends_at"] = java.time.Instant.now().plusSeconds(it).toString() }
            // Dropping ends_at and copying total_length into time_left makes the session look as
            // though none of its length was used.
            if (wholeLengthLeft) stub.server.list("current_activity").first().apply { remove("ends_at"); this["time_left"] = this["total_length"] }
            screen.tap(R.id.submitCustomReportBtn)
            // The form is built from the intent the invitation screen launched, so it opens
            // exactly as that screen opens it.
            stub.started(screen)
        } else SubmitCustomReportActivity.createIntent(screen, "301")
        val form = Robolectric.buildActivity(SubmitCustomReportActivity::class.java, intent).setup().get()
        // Both are needed: the container can show before the view model's active task has loaded.
        stub.await { form.requireViewById<View>(R.id.featureContainer).isShown && form.viewModel.activeTask.value != null }
        return form
    }

    private fun SubmitCustomReportActivity.pick(dropdown: Int, position: Int) {
        val spinner = requireViewById<DropdownSpinner>(dropdown)
        spinner.performClick()
        // popup is a private field of DropdownSpinner, so it is read by reflection; renaming that
        // field breaks this helper.
        val popup = DropdownSpinner::class.java.getDeclaredField("popup").apply { isAccessible = true }.get(spinner) as ListPopupWindow
        // Selects the item as a tap on the list would, so the spinner's item click handling runs.
        popup.performItemClick(position)
    }

    /**
     * Null when no fragment has that tag, it is not a DialogFragment, or its view is not created
     * yet.
     */
    private fun SubmitCustomReportActivity.dialogTitle() =
        (supportFragmentManager.findFragmentByTag("ContentInfoDialog") as? DialogFragment)?.view
            ?.requireViewById<android.widget.TextView>(R.id.dialogTitle)?.text

    @Test
    fun aCustomReportOnTheChosenFeatureAndTypeIsStoredAndItsPageOpened() {
        val form = openForm()

        // Feature 0 with report type 1 leads to the stored ids "41" and "rt2" checked below.
        form.pick(R.id.featureDropdown, 0)
        form.pick(R.id.reportTypeDropdown, 1)
        form.requireViewById<View>(R.id.submitButton).performClick()

        // Submitting opens an external page through an ACTION_VIEW intent.
        val page = stub.started(form)
        assertEquals(Intent.ACTION_VIEW, page.action)
        // Only the prefix is checked, because the client_id value follows it.
        assertTrue(page.dataString!!.startsWith("https://reports.example/cr1/new?client_id="))
        val report = stub.server.list("custom_reports").single()
        assertEquals("41" to "rt2", report["test_feature_id"] to report["custom_report_configuration_id"])
    }

    @Test
    fun aReportWithoutItsRequiredTypeCannotBeSubmitted() {
        val form = openForm()

        form.pick(R.id.featureDropdown, 0)

        // With only a feature chosen, the action container stays hidden.
        assertFalse(form.requireViewById<View>(R.id.reportActionContainer).isShown)
    }

    @Test
    fun theRunningSessionIsExtendedFromTheFormAndItsWarningGoes() {
        // 120 seconds is under the five minutes the warning names.
        val form = openForm(secondsLeft = 120)
        val notices = form.requireViewById<android.view.ViewGroup>(R.id.notificationContainer)
        // Finds the warning by its text among the container's children, each cast to TextView.
        fun warned() = (0 until notices.childCount).any { (notices.getChildAt(it) as android.widget.TextView).text == "Your session ends in less than 5 minutes." }
        stub.await { warned() }

        form.requireViewById<View>(R.id.testSessionButton).performClick()
        var extension: DialogFragment? = null
        // Waits until the extension dialog's grid holds 3 children, so extend is tapped only after
        // its options are loaded.
        stub.await { extension = form.supportFragmentManager.findFragmentByTag("test_session_fragment") as? DialogFragment; extension?.view?.findViewById<android.widget.GridLayout>(R.id.grid_layout)?.childCount == 3 }
        extension!!.requireView().requireViewById<View>(R.id.btn_extend).performClick()

        // Extending stores a time_limit of 2400 on the single session.
        stub.await { (stub.server.list("test_sessions").single()["time_limit"] as Number).toInt() == 2400 }
        // The dialog counts as closed once it is being removed or has no dialog left.
        stub.await { extension!!.isRemoving || extension!!.dialog == null }
        // More than 300 seconds left puts the session past the five-minute mark, so the warning
        // must be gone.
        stub.await { form.viewModel.activeTask.value!!.timeLeft > 300 }
        assertFalse(warned())
    }

    @Test
    fun aSessionWithItsWholeLengthLeftKeepsTheFormAndStartsItsTimer() {
        val form = openForm(wholeLengthLeft = true)

        // A remainingTime value shows that the form's timer started.
        stub.await { form.viewModel.remainingTime.value != null }
        // No content dialog shows, so the form did not treat the session as expired.
        assertNull(form.dialogTitle())
        assertFalse(form.isFinishing)
    }

    @Test
    fun withoutARunningSessionTheFormSaysTheSessionExpired() {
        val form = openForm(withSession = false)

        // With no running session the form shows a "Session expired" dialog.
        stub.await { form.dialogTitle() == "Session expired" }
    }
}
