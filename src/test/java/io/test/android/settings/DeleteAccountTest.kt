/*
 * Robolectric and Compose tests of deleting the account against the stub server. open goes through
 * account management to the delete screen and waits for its two reason checkboxes. The tests tick
 * a reason, type a comment and tap delete, then use confirmationButton to reach the buttons of the
 * "ContentInfoDialog" dialog. The first test confirms, then checks the login intent, the survey
 * link, the stub's stored reasons and the cleared token. It also checks that signing in again
 * fails. The second test cancels first and confirms on a second try.
 */
package io.test.android.settings

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import io.test.android.login.LoginActivity
import io.test.android.profile.settings.DeleteAccountFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.Preferences

@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Set by open(), which the tests use to find started intents and the preferences.
     */
    private lateinit var screen: LandingActivity

    /** Goes from the settings tab through account management to the delete-account screen, once its reasons are in. */
    private fun open(): Fragment {
        screen = stub.openSettingsRow(R.id.accountManagement)
        stub.await { compose.onAllNodes(hasText("Delete account")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Delete account").performClick()
        val host = screen.supportFragmentManager.findFragmentById(R.id.navHost)!!
        lateinit var fragment: Fragment
        // The lambda stores the primary navigation fragment on each poll and stops once it is the
        // delete screen.
        stub.await { host.childFragmentManager.primaryNavigationFragment?.also { fragment = it } is DeleteAccountFragment }
        // Two children means both reason checkboxes are in.
        stub.await { (fragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) == 2 }
        return fragment
    }

    private fun Fragment.tick(label: String) {
        val list = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { it.text == label }.performClick()
    }

    private fun Fragment.confirmationButton(id: Int): View {
        var button: View? = null
        stub.await {
            // The dialog is looked up in the fragment's own child fragment manager by its tag, and
            // its view may appear later than the fragment does.
            button = childFragmentManager.findFragmentByTag("ContentInfoDialog")?.view?.findViewById(id)
            button != null
        }
        return button!!
    }

    @Test
    fun deletingTheAccountSendsTheReasonsOpensTheSurveyAndReturnsToLogin() {
        val fragment = open()
        fragment.tick("No time for testing")
        fragment.requireView().findViewById<EditText>(R.id.editText)!!.setText("Moving abroad")
        fragment.requireView().findViewById<View>(R.id.deleteAccount)!!.performClick()
        fragment.confirmationButton(R.id.primaryButton).performClick()

        val login = stub.started(screen)
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The login intent carries the key_account_deleted flag, set to true.
        assertTrue(login.getBooleanExtra("key_account_deleted", false))
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The survey link is the next intent started after the login screen.
        assertEquals("https://vendor.example/leaving-survey", stub.started(screen).dataString)
        val tester = stub.server.obj("tester")
        assertEquals(true, tester["deleted"])
        // The ticked reason is sent as a code ("No time for testing" becomes "no_time"), and the
        // comment follows it.
        assertEquals(listOf("no_time", "Moving abroad"), tester["leave_reasons"])
        assertEquals("", Preferences(screen).accessToken)

        // The deleted account can't sign in again.
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        loginScreen.findViewById<View>(R.id.cirroLoginBtn)!!.performClick()
        // The login button starts an external sign-in. stub.browse turns that intent's URL into
        // the intent that returns to LoginActivity.
        val back = Robolectric.buildActivity(LoginActivity::class.java, stub.browse(shadowOf(loginScreen).nextStartedActivity.dataString!!)).setup().get()
        // Waits until the token request has been made and loading has stopped, so the next check
        // sees the final result.
        stub.await { back.viewModel.loadingState.value == false && stub.server.calls.last() == "POST oauth/token" }
        // Nothing is started, which means sign-in was refused; the token below stays empty.
        assertNull(shadowOf(back).nextStartedActivity)
        assertEquals("", Preferences(screen).accessToken)
    }

    @Test
    fun nothingIsDeletedUntilConfirmedAndABlankCommentIsNotSent() {
        val fragment = open()
        fragment.tick("Too few tests for me")
        // A comment of only spaces counts as blank.
        fragment.requireView().findViewById<EditText>(R.id.editText)!!.setText("   ")
        fragment.requireView().findViewById<View>(R.id.deleteAccount)!!.performClick()
        // The secondary button cancels the dialog.
        fragment.confirmationButton(R.id.secondaryButton).performClick()
        stub.await { fragment.childFragmentManager.findFragmentByTag("ContentInfoDialog") == null }
        // Cancelling must not set any deleted flag on the stub tester.
        assertNull(stub.server.obj("tester")["deleted"])

        fragment.requireView().findViewById<View>(R.id.deleteAccount)!!.performClick()
        fragment.confirmationButton(R.id.primaryButton).performClick()
        stub.await { stub.server.obj("tester")["deleted"] == true }
        // Only the reason code is sent. The blank comment is left out.
        assertEquals(listOf("few_tests"), stub.server.obj("tester")["leave_reasons"])
    }
}
