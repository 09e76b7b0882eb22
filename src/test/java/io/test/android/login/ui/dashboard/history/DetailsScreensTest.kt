/*
 * Robolectric tests of the bug and past task detail screens. Each test builds the screen from its
 * createIntent and waits until the title view has text, which is how it knows the load finished,
 * before reading the other fields. The bug test checks the title, severity, numbered steps and
 * expected result. The task test opens three past tasks of different invitation types. For each
 * one it checks the type label, and for some it checks the title or actual result shown for that
 * type.
 */
package io.test.android.login.ui.dashboard.history

import android.app.Activity
import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.SingleJobInvitationType
import io.test.android.login.ui.dashboard.history.taskactivity.TaskActivityDetailsActivity
import io.test.android.testcycles.BugReportActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsScreensTest {
    @get:Rule val stub = StubServerRule()

    /**
     * The getter fetches the application context again each time it is used.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aBugOpensWithItsDetailsFromTheBugEndpoint() {
        stub.signIn()
        // The "5002" here is the same bug id that the bugs list row passes as KEY_BUG_ID.
        val screen = Robolectric.buildActivity(BugReportActivity::class.java, BugReportActivity.createIntent(context, "301", "5002")).setup().get()
        // A non-empty title is the signal that the bug details have arrived.
        stub.await { screen.text(R.id.titleTv).isNotEmpty() }

        assertEquals("Search ignores the price filter", screen.text(R.id.titleTv))
        assertEquals("Severity: medium", screen.text(R.id.severityTv))
        // The steps are shown as numbered lines joined by a newline.
        assertEquals("1. Search for shoes\n2. Set the price filter to 0-100", screen.text(R.id.stepsTv))
        assertEquals("Only items up to 100.00 are listed", screen.text(R.id.expectedResultTv))
    }

    @Test
    fun aPastConfirmationShowsItsKindAndTheBugItWasAbout() {
        stub.signIn()
        // Every task opens with the same title, "Past task". The title that the assertions check
        // is the one loaded for the id, so the wait is on the loaded title.
        fun open(id: String, type: SingleJobInvitationType) = Robolectric.buildActivity(
            TaskActivityDetailsActivity::class.java, TaskActivityDetailsActivity.createIntent(context, id, "Past task", type)
        ).setup().get().also { screen -> stub.await { screen.text(R.id.titleTv).isNotEmpty() } }

        val brc = open("1101", SingleJobInvitationType.BUG_REPORT_CONFIRMATION)
        assertEquals("Bug report confirmation", brc.text(R.id.typeTv))
        assertEquals("Cart total ignores coupon", brc.text(R.id.titleTv))
        val bfc = open("1201", SingleJobInvitationType.BUGFIX_CONFIRMATION_INVITATION)
        assertEquals("Bug fix confirmation", bfc.text(R.id.typeTv))
        assertEquals("The total stays at 40.00", bfc.text(R.id.actualResultTv))
        // For the reproduction invitation, only the loaded title is checked.
        assertEquals("Crash on photo upload", open("1102", SingleJobInvitationType.BUG_REPRODUCTION_INVITATION).text(R.id.titleTv))
    }
}
