/*
 * Drives the chooser dialog inside a HostFragment. The action button stays disabled until a radio
 * option is picked. Pressing it hands the host's callback the invitation id, the picked option's
 * key and the option type, and then closes the dialog.
 */
package app.dialogs

import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.test.android.R
import io.test.android.data.model.ChooserInfo
import io.test.android.data.model.ChooserOptionType
import io.test.android.data.model.OptionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChooserDialogTest {
    @Test
    fun pickingAReasonEnablesTheButtonAndReportsTheChoice() {
        val (_, host) = launchHost()
        val info = ChooserInfo(
            id = "invitation-7", optionType = ChooserOptionType.REJECT_REASONS, companyName = "Acme",
            testTitle = "Checkout test", options = listOf(OptionData("busy", "Too busy"), OptionData("device", "No device"))
        )
        ChooserDialogFragment.newInstance(info).show(host.childFragmentManager, "chooser")
        // dialogView runs the main looper first, so the dialog shown above has a view by now.
        val view = host.dialogView("chooser")!!
        assertEquals("Checkout test", view.findViewById<TextView>(R.id.testTitle)!!.text)
        val action = view.findViewById<Button>(R.id.actionButton)!!
        assertFalse(action.isEnabled)

        val list = view.findViewById<RecyclerView>(R.id.optionsList)!!
        // Measuring and laying out the list by hand makes the RecyclerView create its rows, so
        // getChildAt can reach them. Rows follow option order, so index 1 is the second option.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val second = list.getChildAt(1) as RadioButton
        assertEquals("No device", second.text)
        second.performClick()
        assertTrue(action.isEnabled)

        action.performClick()
        // The callback gets the option key "device", not its label "No device".
        assertEquals(listOf(Triple("invitation-7", "device", ChooserOptionType.REJECT_REASONS)), host.chosen)
        assertNull(host.dialogView("chooser"))
    }
}
