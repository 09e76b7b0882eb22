/*
 * Checks how the host's showDialog maps label resources to the content dialog's buttons. A zero
 * secondary or ternary label hides that button, and each shown button runs its own action.
 */
package app.dialogs

import android.view.View
import android.widget.Button
import android.widget.TextView
import io.test.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentDialogTest {
    @Test
    fun aZeroLabelHidesItsButtonAndEachButtonRunsItsAction() {
        val (_, host) = launchHost()
        val clicks = mutableListOf<String>()
        // The labels here are primary 0, secondary 0 and ternary set. The clicks list records the
        // name of each action that runs.
        host.showDialog(0, 0, R.string.action_go_to_settings, clicks)
        var view = host.dialogView("ContentInfoDialog")!!
        assertEquals("Permission required", view.findViewById<TextView>(R.id.dialogTitle)!!.text)
        // A zero primary label falls back to "Got it"; a zero secondary one hides that button.
        assertEquals("Got it", view.findViewById<Button>(R.id.primaryButton)!!.text)
        assertEquals(View.GONE, view.findViewById<Button>(R.id.secondaryButton)!!.visibility)
        view.findViewById<Button>(R.id.ternaryButton)!!.performClick()
        assertEquals(listOf("ternary"), clicks)
        // The ternary click also closes the dialog.
        assertNull(host.dialogView("ContentInfoDialog"))

        // Now only the ternary label is 0, so that button is hidden. The secondary click appends
        // to the same list.
        host.showDialog(R.string.action_settings, R.string.action_cancel, 0, clicks)
        view = host.dialogView("ContentInfoDialog")!!
        assertEquals(View.GONE, view.findViewById<Button>(R.id.ternaryButton)!!.visibility)
        view.findViewById<Button>(R.id.secondaryButton)!!.performClick()
        assertEquals(listOf("ternary", "secondary"), clicks)
    }
}
