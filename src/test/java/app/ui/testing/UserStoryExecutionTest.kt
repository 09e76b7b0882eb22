package app.ui.testing

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.FeatureDetailsSubData
import io.test.android.testcycles.UserStoryTestingDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStoryExecutionTest {
    @get:Rule val stub = StubServerRule()

    private val executions get() = stub.server.list("user_story_version_executions")

    /** The user story 601 opened for testing, once its form shows. */
    private fun open(): UserStoryTestingDetailsActivity {
        stub.signIn()
        val intent = UserStoryTestingDetailsActivity.createIntent(
            ApplicationProvider.getApplicationContext(), FeatureDetailsSubData("301", "Checkout"), "601"
        )
        val screen = Robolectric.buildActivity(UserStoryTestingDetailsActivity::class.java, intent).setup().get()
        stub.await { screen.findViewById<TextView>(R.id.headerTitle)?.text?.isNotEmpty() == true }
        return screen
    }

    private fun UserStoryTestingDetailsActivity.view(id: Int): View = findViewById<View>(id)!!

    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 2000) }

    @Test
    fun testingAStoryStartsItsExecutionAndAFailedResultLinksABugPickedFromTheFeaturesBugs() {
        val screen = open()
        assertEquals("As a shopper I can pay with a saved card", (screen.view(R.id.headerTitle) as TextView).text.toString())
        assertEquals("running", executions.single()["status"])
        assertEquals(executions.single()["id"], stub.server.list("current_activity").first()["id"])

        screen.view(R.id.statusFailedBtn).performClick()
        screen.view(R.id.linkBugSection).performClick()
        lateinit var bugs: RecyclerView
        stub.await { screen.findViewById<RecyclerView>(R.id.bugsRc)?.takeIf { it.adapter?.itemCount == 2 }?.also { bugs = it } != null }
        (bugs.laidOut().getChildAt(1) as RadioButton).performClick()
        screen.view(R.id.linkBugButton).performClick()
        stub.await { screen.findViewById<View>(R.id.linkedBugContainer)?.isShown == true }

        assertEquals("Coupon field accepts spaces", (screen.view(R.id.linkedBugTitle) as TextView).text.toString())
        assertEquals(View.GONE, screen.view(R.id.linkBugInput).visibility)
    }

    @Test
    fun submitWithoutADescriptionAFileAndADeviceSendsNothingAndMarksTheDevices() {
        val screen = open()
        screen.view(R.id.statusPassedBtn).performClick()
        screen.view(R.id.actionSubmitReportBtn).performClick()

        assertEquals(View.VISIBLE, screen.view(R.id.devicesSection).findViewById<View>(R.id.errorTv)!!.visibility)
        assertTrue(stub.server.calls.none { it.startsWith("PUT") })
        assertEquals("running", executions.single()["status"])
    }

    @Test
    fun cancellingAsksFirstThenAbortsTheExecution() {
        val screen = open()
        screen.view(R.id.actionCancelBtn).performClick()
        val form = screen.supportFragmentManager.fragments.single { it is UserStoryExecutionFragment }
        var dialog: View? = null
        stub.await { form.childFragmentManager.findFragmentByTag("ContentInfoDialog")?.view?.also { dialog = it } != null }
        assertEquals("running", executions.single()["status"])

        dialog!!.findViewById<Button>(R.id.primaryButton)!!.performClick()
        stub.await { executions.single()["status"] == "cancelled" }
        stub.await { screen.isFinishing }
    }
}
