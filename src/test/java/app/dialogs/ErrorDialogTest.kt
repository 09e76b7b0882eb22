/*
 * Runs the base fragment's error handling against a stub server. A failed API call shows one
 * content dialog with the server's message, and another error while it is open adds none. Offline
 * errors get a no-connection title, and a validation error shows a snackbar instead of a dialog.
 */
package app.dialogs

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.data.model.ErrorType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorDialogTest {
    /**
     * The stub server answers the app's API calls and keeps a list of the calls made, which is
     * counted at the end.
     */
    @get:Rule
    val stub = StubServerRule()

    private fun HostFragment.errorDialog(): View = dialogView("ContentInfoDialog")!!
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aFailedCallShowsOneDialogAndOfflineItOffersTryAgain() {
        val (activity, host) = launchHost()
        // Not signed in: the server refuses the call with its own message.
        host.viewModel.load()
        // load runs in a coroutine whose call resumes on the main looper from OkHttp's threads, so
        // this waits until the dialog fragment appears.
        idleUntil { host.childFragmentManager.findFragmentByTag("ContentInfoDialog") != null }
        var dialog = host.errorDialog()
        assertEquals("Something went wrong", dialog.text(R.id.dialogTitle))
        assertEquals("Not signed in", dialog.text(R.id.dialogMessage))
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.secondaryButton)!!.visibility)
        // A second error while the dialog is open adds no dialog.
        host.viewModel.handleError(ErrorType.NetworkError(500, "Later"))
        // The child manager holds only the dialog that was already open.
        assertEquals(1, host.childFragmentManager.fragments.size)
        dialog.findViewById<Button>(R.id.primaryButton)!!.performClick()

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Robolectric's connectivity manager now reports no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Offline, an error without its own retry action offers only OK.
        host.viewModel.handleError(ErrorType.NetworkError(null, null))
        dialog = host.errorDialog()
        assertEquals("No internet connection", dialog.text(R.id.dialogTitle))
        assertEquals("OK", dialog.text(R.id.primaryButton))
        dialog.findViewById<Button>(R.id.primaryButton)!!.performClick()

        // Offline, "Try again" runs the failed call again.
        host.viewModel.load()
        idleUntil { host.childFragmentManager.findFragmentByTag("ContentInfoDialog") != null }
        dialog = host.errorDialog()
        // load passes itself as the retry action, so this offline error offers Try again, with
        // Cancel beside it.
        assertEquals("Try again", dialog.text(R.id.primaryButton))
        assertEquals("Cancel", dialog.text(R.id.secondaryButton))
        dialog.findViewById<Button>(R.id.primaryButton)!!.performClick()
        // The test expects three GETs of tester/v1/me: the first load, the offline load and the
        // retry run by Try again.
        idleUntil { stub.server.calls.count { it == "GET tester/v1/me" } == 3 }
    }

    @Test
    fun aValidationErrorShowsASnackbar() {
        val (activity, host) = launchHost()
        host.viewModel.handleError(ErrorType.ValidationError("Title is required"))
        // With no condition, idleUntil runs the looper once so the snackbar is shown before its
        // text is read.
        idleUntil()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        assertEquals("Title is required", text.text.toString())
    }
}
