package io.test.android.testcycles

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.TestCycleCategory
import io.test.android.invitations.test.TestInvitationDetailsActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Opens a test invitation as explore's list or the active-task card does, once its title is shown. */
fun StubServerRule.openInvitation(id: String, category: TestCycleCategory = TestCycleCategory.FUNCTIONAL): TestInvitationDetailsActivity {
    signIn()
    val cycleId = server.list("tester_invitations").single { it["id"] == id }["test_cycle_id"] as String
    val intent = TestInvitationDetailsActivity.createIntent(ApplicationProvider.getApplicationContext(), id, cycleId, "", category)
    val activity = Robolectric.buildActivity(TestInvitationDetailsActivity::class.java, intent).setup().get()
    await { activity.requireViewById<TextView>(R.id.testTitle).text.isNotEmpty() }
    return activity
}

fun StubServerRule.invitation(id: String) = server.list("tester_invitations").single { it["id"] == id }

/** The screen's fragment, whose dialogs open in its child fragment manager. */
val TestInvitationDetailsActivity.screen
    get() = (supportFragmentManager.findFragmentById(R.id.testInvitationDetailsNavHost) as NavHostFragment)
        .childFragmentManager.fragments.first()

fun TestInvitationDetailsActivity.shown(id: Int) = requireViewById<View>(id).isShown

fun TestInvitationDetailsActivity.tap(id: Int) = requireViewById<View>(id).performClick()

/** Picks the chooser's option at position and confirms it. */
fun StubServerRule.choose(activity: TestInvitationDetailsActivity, position: Int) {
    var chooser: DialogFragment? = null
    await { chooser = activity.screen.childFragmentManager.findFragmentByTag("ChooserDialog") as? DialogFragment; chooser?.view != null }
    val list = chooser!!.requireView().requireViewById<RecyclerView>(R.id.optionsList)
    list.measure(0, 0); list.layout(0, 0, 1000, 1000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    chooser!!.requireView().requireViewById<View>(R.id.actionButton).performClick()
}

/** The session dialog now shown: taps the option at position (if any), writes the reason and confirms with button. */
fun StubServerRule.confirmSessionDialog(button: Int, reason: String = "", option: Int? = null) {
    var dialog: Dialog? = null
    await { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true }
    option?.let { (dialog!!.requireViewById<android.widget.GridLayout>(R.id.grid_layout).getChildAt(it)).performClick() }
    dialog!!.requireViewById<TextView>(R.id.reasonText).text = reason
    dialog!!.requireViewById<View>(button).performClick()
}

/** Taps the row at position of the list with id. */
fun TestInvitationDetailsActivity.tapRow(id: Int, position: Int) {
    val list = requireViewById<RecyclerView>(id)
    list.measure(0, 0); list.layout(0, 0, 1000, 1000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Waits until the screen offers to start a session, with the session lengths of the cycle loaded. */
fun StubServerRule.awaitSessionOffer(screen: TestInvitationDetailsActivity) {
    await {
        screen.shown(R.id.startSessionButton) && server.calls.any { it.endsWith("/test_sessions/details") } &&
            !screen.requireViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshContainer).isRefreshing
    }
    // The call is seen when it arrives; its answer (the session lengths) comes in just after.
    Thread.sleep(300)
    org.robolectric.shadows.ShadowLooper.idleMainLooper()
}

/** Starts a paid session of the first length offered, once the screen offers to start one. */
fun StubServerRule.startSession(screen: TestInvitationDetailsActivity) {
    awaitSessionOffer(screen)
    screen.tap(R.id.startSessionButton)
    confirmSessionDialog(R.id.btn_start)
    await { screen.shown(R.id.submitReportContainer) }
}

/** The title of the content dialog the screen shows, if any. */
val TestInvitationDetailsActivity.dialogTitle: CharSequence?
    get() = (screen.childFragmentManager.findFragmentByTag("ContentInfoDialog") as? DialogFragment)?.view
        ?.requireViewById<TextView>(R.id.dialogTitle)?.text
