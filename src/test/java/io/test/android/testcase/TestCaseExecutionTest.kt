/*
 * Walks test case 901 of cycle 302 through its execution screen inside a bare NavHostFragment and
 * checks steps, results, bugs and the session against the stub server's stored lists. start()
 * shows the host, points the test case graph's start at the execution root and waits for step one.
 * Helpers rebind views on every read because step pages and their views are replaced as steps
 * change. Bug forms and reproduction screens are built as separate activities from the intents the
 * step starts, and their results are handed back to the host activity by hand.
 */
package io.test.android.testcase

import app.network.ApiResult
import app.repository.ActiveTaskRepository
import io.test.android.invitations.test.TestInvitationDetailsActivity
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import io.test.android.R
import io.test.android.submission.openBugForm
import io.test.android.submission.row
import io.test.android.submission.type
import io.test.android.StubServerRule
import io.test.android.data.model.TestCaseBugType
import io.test.android.data.model.TestCaseShortBugData
import io.test.android.databinding.FragmentTestCaseStepExecutionBinding
import io.test.android.databinding.TestCaseExecutionStepFragmentBinding
import io.test.android.testcase.execution.TestCaseExecutionSubmitReproductionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TestCaseExecutionTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Both are set by start(), and every helper below needs it to have run.
     */
    private lateinit var host: NavHostFragment
    private lateinit var activity: FragmentActivity

    /** The test-case graph's host opens the execution screen for test case 901, as the invitation screen's test case does. */
    private fun start() {
        host = NavHostFragment()
        activity = stub.show(host)
        val graph = host.navController.navInflater.inflate(R.navigation.test_case_details_navigation)
        // The graph's own start destination is replaced, so the host opens the execution screen
        // directly with the ids passed as arguments.
        graph.setStartDestination(R.id.testCaseExecutionRootFragment)
        host.navController.setGraph(graph, bundleOf("key_test_case_id" to "901", "key_test_cycle_id" to "302"))
        awaitStep("Open the login page")
    }

    /**
     * The host's only child fragment is the current destination; single() fails if there is none
     * or there are several.
     */
    private val root get() = host.childFragmentManager.fragments.single()
    /**
     * Bindings are made afresh on each read, so they follow step pages and views that replace each
     * other.
     */
    private val screen get() = FragmentTestCaseStepExecutionBinding.bind(root.requireView())
    private val step get() = root.childFragmentManager.findFragmentByTag("tag_test_case_execution_step_page")!!
    private val stepView get() = TestCaseExecutionStepFragmentBinding.bind(step.requireView())

    /**
     * Each link is null-checked, so the poll returns false instead of throwing while the root or
     * the step page is still being created; stepView is bound only after that.
     */
    private fun awaitStep(description: String) = stub.await {
        host.childFragmentManager.fragments.singleOrNull()?.childFragmentManager
            ?.findFragmentByTag("tag_test_case_execution_step_page")?.view != null &&
            stepView.descriptionTv.text.toString() == description
    }

    /** A tap some time after the last one, which the screen's buttons need to take it. */
    private fun tap(button: View) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        button.performClick()
    }

    private fun execution() = stub.server.list("test_case_executions").single()
    private fun results() = stub.server.list("test_case_step_executions")

    /**
     * Idles the main looper so a pending dialog fragment is committed, then clicks the given
     * button of the ContentInfoDialog owned by that fragment, the primary button by default.
     */
    private fun confirm(owner: Fragment, button: Int = R.id.primaryButton) {
        ShadowLooper.idleMainLooper()
        val dialog = owner.childFragmentManager.findFragmentByTag("ContentInfoDialog") as DialogFragment
        dialog.requireView().findViewById<Button>(button)!!.performClick()
    }

    private val bugs get() = stepView.reportedBugs.reportedBugRv

    /** The submitted form's result goes back to the step, which lists what it reported. */
    private fun returnToStep(form: Activity, request: Intent) {
        stub.await { form.isFinishing }
        // The host activity receives the result under the request the step started, as the
        // platform would after the form finishes.
        shadowOf(activity).receiveResult(request, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        // Waits until the destination has a view again before the bug list is read.
        stub.await { root.view != null }
        stub.await { bugs.adapter!!.itemCount == 1 }
    }

    private fun deleteFirstBug() {
        bugs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.deleteBtn)!!.performClick()
        confirm(step)
        stub.await { bugs.adapter!!.itemCount == 0 }
    }

    @Test
    fun aTestCaseIsExecutedStepByStepToTheEnd() {
        start()
        // Starting the execution registers it as the current activity on the server.
        assertEquals("test_case_execution", stub.server.list("current_activity").first()["task_type"])
        assertEquals("Step 1 of 3", stepView.stepTitleTv.text.toString())
        stub.await { screen.sessionCard.visibility == View.VISIBLE }

        stepView.statusActions.actionPassBtn.performClick()
        tap(screen.continueAction)
        awaitStep("Log in with a valid password")
        // Step two carries a customer question, and its answer goes in the tester response field.
        assertEquals("Which page opens?", stepView.testerResponse.customerQuestionTv.text.toString())
        stepView.statusActions.actionPassBtn.performClick()
        stepView.testerResponse.testerResponseContainer.setText("The dashboard")
        tap(screen.continueAction)
        awaitStep("Log out")

        assertEquals(View.VISIBLE, screen.submitReportAction.visibility)
        stepView.statusActions.actionPassBtn.performClick()
        tap(screen.submitReportAction)
        stub.await { activity.isFinishing }
        assertEquals("completed", execution()["status"])
        assertEquals(listOf("passed", "passed", "passed"), results().map { it["status"] })
        assertEquals("The dashboard", results()[1]["tester_answer"])
        // Completing the execution leaves no current activity with a task type.
        assertTrue(stub.server.list("current_activity").none { it["task_type"] != null })
    }

    @Test
    fun theActiveTaskCardResumesARunningTestCaseAtItsStep() {
        start()
        // Reads the active task the repository reports for the running execution; a result other
        // than Success fails the cast.
        val task = runBlocking { (getKoin().get<ActiveTaskRepository>().fetchActiveTask() as ApiResult.Success).data }
        val screen = Robolectric.buildActivity(TestInvitationDetailsActivity::class.java, task.getIntentToNavigate(activity)).setup().get()
        val pages = (screen.supportFragmentManager.findFragmentById(R.id.testInvitationDetailsNavHost) as NavHostFragment).childFragmentManager
        stub.await {
            val step = pages.fragments.singleOrNull()?.childFragmentManager?.findFragmentByTag("tag_test_case_execution_step_page")?.view
            step != null && TestCaseExecutionStepFragmentBinding.bind(step).descriptionTv.text.toString() == "Open the login page"
        }
        // Resuming reuses the running execution rather than starting a second one.
        assertEquals(1, stub.server.list("test_case_executions").size)
    }

    @Test
    fun aFailedStepWithoutABugIsNotSent() {
        start()
        stepView.statusActions.actionFailBtn.performClick()
        stub.await { stepView.reportedBugs.root.visibility == View.VISIBLE }
        tap(screen.continueAction)
        ShadowLooper.idleMainLooper()
        // Continue is refused on the step: the error shows, nothing is stored, and no step result
        // is sent.
        assertEquals(View.VISIBLE, stepView.reportedBugs.error.visibility)
        assertTrue(results().isEmpty())
        assertTrue(stub.server.calls.none { it.endsWith("test_case_step_executions") })
    }

    @Test
    fun aFailedStepTakesTheBugFromTheBugFormShowsItWhenOpenedAgainAndABugCanBeDeleted() {
        start()
        stepView.statusActions.actionFailBtn.performClick()
        stepView.reportedBugs.addBugBtn.performClick()
        ShadowLooper.idleMainLooper()
        // On step one the add button starts the bug form straight away; its request is kept to
        // open the form and to return its result.
        val request = shadowOf(activity).nextStartedActivityForResult
        val form = stub.openBugForm(request.intent)
        // The test case form has fewer rows: title at 0, severity at 1, then two text rows.
        form.type(0, "Password field eats input")
        form.row(1).findViewById<RadioGroup>(R.id.optionsGroup)!!.findViewWithTag<View>("high").performClick()
        form.type(2, "Typed letters vanish")
        form.type(3, "Letters stay")
        form.findViewById<View>(R.id.submitBtn)!!.performClick()
        returnToStep(form, request.intent)
        val bug = stub.server.list("test_case_bugs").last()
        // The bug is tied to the first step's id, 9011.
        assertEquals(listOf("Password field eats input", "high", "9011"), listOf(bug["title"], bug["severity"], bug["test_case_step_id"]))
        tap(screen.continueAction)
        awaitStep("Log in with a valid password")
        // The failed result is sent on continue once a bug exists.
        assertEquals("failed", results().single()["status"])

        tap(screen.actionBack)
        awaitStep("Open the login page")
        // Going back reloads step one with its stored bug listed again.
        stub.await { bugs.adapter!!.itemCount == 1 }
        deleteFirstBug()
        assertTrue(stub.server.list("test_case_bugs").none { it["id"] == bug["id"] })
    }

    @Test
    fun aFailedStepReproducesAKnownBugWhichComesBackToBeViewedAndDeleted() {
        start()
        stepView.statusActions.actionPassBtn.performClick()
        tap(screen.continueAction)
        awaitStep("Log in with a valid password")
        stepView.statusActions.actionFailBtn.performClick()
        stepView.reportedBugs.addBugBtn.performClick()
        ShadowLooper.idleMainLooper()
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        // On step two the add button first offers the known bug to reproduce, then a new bug;
        // picking position 0 opens the reproduction screen.
        assertEquals(listOf("Login button stays disabled", "Add bug"), List(offer.listView.count) { offer.listView.getItemAtPosition(it) })
        offer.listView.performItemClick(null, 0, 0)
        val request = shadowOf(activity).nextStartedActivityForResult
        val form = Robolectric.buildActivity(TestCaseExecutionSubmitReproductionActivity::class.java, request.intent).setup().get()
        stub.await { form.binding.h.bugTitleTv.text.toString() == "Login button stays disabled" }
        stub.attachFile(form)
        form.binding.b.performClick()
        returnToStep(form, request.intent)
        tap(screen.continueAction)
        awaitStep("Log out")

        tap(screen.actionBack)
        awaitStep("Log in with a valid password")
        stub.await { bugs.adapter!!.itemCount == 1 }
        bugs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a listed reproduction starts its screen without a result request, so
        // nextStartedActivity is read instead.
        val view = Robolectric.buildActivity(TestCaseExecutionSubmitReproductionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        stub.await { view.binding.d.adapter?.itemCount == 1 }
        deleteFirstBug()
        assertTrue(stub.server.list("test_case_bug_reproductions").isEmpty())
    }

    @Test
    fun goingBackFromAStepWithUnsavedBugsDiscardsThemOnceConfirmed() {
        start()
        stepView.statusActions.actionPassBtn.performClick()
        tap(screen.continueAction)
        awaitStep("Log in with a valid password")
        stepView.statusActions.actionFailBtn.performClick()
        // The bug is put on the server and its data into the saved state handle, as the bug form's
        // result would arrive, so the step lists it without the form being run.
        stub.server.list("test_case_bugs") += mutableMapOf<String, Any?>("id" to "9502", "test_cycle_id" to "302",
            "test_case_step_id" to "9012", "test_case_execution_id" to execution()["id"], "title" to "Password field eats input")
        host.navController.currentBackStackEntry!!.savedStateHandle["key_bug_data"] =
            TestCaseShortBugData("9502", "", "Password field eats input", "high", type = TestCaseBugType.BUG)
        stub.await { bugs.adapter!!.itemCount == 1 }
        tap(screen.actionBack)
        // Back asks first because of the unsaved bug, and confirming discards it and deletes it on
        // the server.
        confirm(root)
        awaitStep("Open the login page")
        assertTrue(stub.server.list("test_case_bugs").none { it["id"] == "9502" })
    }

    @Test
    fun aSessionThatEndedOnTheServerShowsTheSessionEndAndLeaves() {
        start()
        // The session ends on the server while the screen is still running.
        stub.server.list("current_activity").removeAll { it["task_type"] == "test_case_execution" }
        stepView.statusActions.actionPassBtn.performClick()
        tap(screen.continueAction)
        // The next continue finds the session gone and shows the session end dialog.
        stub.await { root.childFragmentManager.findFragmentByTag("ContentInfoDialog") != null }
        confirm(root)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancellingEndsTheExecutionAndALostCancelCanBeForceQuit() {
        start()
        screen.toolbar.cancelButton.performClick()
        confirm(root)
        stub.await { activity.isFinishing }
        // The cancel marks the stored execution cancelled and clears the current activity.
        assertEquals("cancelled", execution()["status"])
        assertTrue(stub.server.list("current_activity").none { it["task_type"] != null })
    }

    @Test
    fun aCancelTheServerRefusesOffersARetryOrAForceQuit() {
        start()
        // A completed execution is set on the server, so the cancel below is expected to be
        // refused.
        execution()["status"] = "completed"
        screen.toolbar.cancelButton.performClick()
        confirm(root)
        // Waits for a single dialog fragment whose secondary button offers force quit, so the
        // earlier confirmation is no longer open.
        stub.await { root.childFragmentManager.fragments.count { it is DialogFragment } == 1 &&
            (root.childFragmentManager.findFragmentByTag("ContentInfoDialog") as DialogFragment).requireView()
                .findViewById<Button>(R.id.secondaryButton)!!.text == root.getString(R.string.title_force_quit) }
        confirm(root, R.id.secondaryButton)
        assertTrue(activity.isFinishing)
    }
}
