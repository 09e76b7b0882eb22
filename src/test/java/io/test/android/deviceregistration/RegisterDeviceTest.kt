/*
 * Tests device registration three ways. The full flow runs from the landing screen's available
 * tasks through model search and OS version filtering to a listed device. The connect screen is
 * opened to edit a device, and one DeviceItemView is bound twice. The shown helper reads the
 * current page as the primary navigation fragment of deviceRegistrationContainer's child manager.
 * The rows helper waits for a list to reach a row count, then lays it out.
 */
package io.test.android.deviceregistration

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.common.view.DeviceItemView
import io.test.android.data.model.BrowserData
import io.test.android.data.model.DestinationType
import io.test.android.data.model.DevicesData
import io.test.android.data.model.RequirementData
import io.test.android.login.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterDeviceTest {
    @get:Rule val stub = StubServerRule()
    // The main screen's explore shows compositions: the rule runs their frames on the test's clock.
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun RegisterDeviceActivity.shown(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.deviceRegistrationContainer)!!.childFragmentManager.primaryNavigationFragment

    private fun RegisterDeviceActivity.title() = findViewById<TextView>(R.id.titleText)!!.text.toString()

    /** The list of the shown screen once it has count rows, laid out. */
    private fun RegisterDeviceActivity.rows(id: Int, count: Int): RecyclerView {
        var list: RecyclerView? = null
        // The list is looked up again on each poll because navigation replaces the shown page, and
        // the count check also waits for filtering to settle.
        stub.await { list = shown()?.view?.findViewById<RecyclerView>(id)?.takeIf { it.adapter?.itemCount == count }; list != null }
        // Measures and lays the list out in a fixed 1000 by 2000 box so that
        // findViewHolderForAdapterPosition finds holders.
        return list!!.apply { measure(0, 0); layout(0, 0, 1000, 2000) }
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun withoutDevicesTheAvailableTasksAddOneWhichIsThenListed() {
        // With no registered devices, no single jobs and no course groups, the explore screen
        // offers the add-devices button.
        stub.server.obj("devices")["registered"] = mutableListOf<Any>()
        stub.server.list("single_jobs").clear()
        // No onboarding course to offer, so the empty page asks for the missing devices.
        stub.server.obj("learn")["course_groups"] = mutableListOf<Any>()
        stub.signIn()
        val intent = LandingActivity.createIntent(ApplicationProvider.getApplicationContext())
            .putExtra(LandingActivity.KEY_DESTINATION, DestinationType.EXPLORE_AVAILABLE_TASKS.name)
        val landing = Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get()
        var add: View? = null
        // isShown requires the view and every ancestor to be visible, so an inflated but hidden
        // button does not count.
        stub.await { add = landing.findViewById<View>(R.id.addDevices)?.takeIf { it.isShown }; add != null }
        add!!.performClick()
        // The registration activity is built from the intent the landing screen started, with
        // whatever extras the button put there.
        val screen = Robolectric.buildActivity(RegisterDeviceActivity::class.java, stub.started(landing)).setup().get()

        // No device matches yet: the empty state, then a search, blank at first (Android models).
        var empty: TextView? = null
        stub.await { empty = screen.shown()?.view?.findViewById<TextView>(R.id.titleTV)?.takeIf { it.isShown }; empty != null }
        assertEquals("No suggested devices found", empty!!.text.toString())
        screen.findViewById<Button>(R.id.searchDeviceButton)!!.performClick()
        screen.rows(R.id.devicesRV, 2)
        // Back to the (empty) list and on to the search again.
        screen.findViewById<View>(R.id.backButton)!!.performClick()
        stub.await { screen.shown()?.view?.findViewById<View>(R.id.searchDeviceButton)?.isShown == true }
        screen.findViewById<Button>(R.id.searchDeviceButton)!!.performClick()
        screen.rows(R.id.devicesRV, 2)
        screen.shown()!!.requireView().findViewById<EditText>(R.id.searchInput)!!.setText("tab")
        // Typing tab narrows the two blank-search models to one, and tapping it leads to the
        // connect screen.
        screen.rows(R.id.devicesRV, 1).row(0).performClick()

        // The connect screen filters the OS versions by case; a tapped version connects the device.
        stub.await { screen.title() == "Connect device" }
        screen.rows(R.id.osVersionsRV, 2)
        val filter = screen.shown()!!.requireView().findViewById<EditText>(R.id.osVersionInput)!!
        // The lower-case query matches nothing and the exact case matches one of the two versions,
        // which shows that the filter is case sensitive.
        filter.setText("android 14")
        screen.rows(R.id.osVersionsRV, 0)
        filter.setText("Android 14")
        screen.rows(R.id.osVersionsRV, 1).row(0).performClick()
        stub.await { screen.isFinishing }

        // A fresh activity from createIntent(screen) loads the registered devices again from the
        // stub server, which now holds one.
        val again = Robolectric.buildActivity(RegisterDeviceActivity::class.java, RegisterDeviceActivity.createIntent(screen)).setup().get()
        val card = again.rows(R.id.devicesRV, 1).row(0)
        assertEquals("Galaxy Tab S9", card.findViewById<TextView>(R.id.nameTv)!!.text.toString())
        // The OS label puts the platform name before the version name, so the version "Android 14"
        // is shown doubled.
        assertEquals("Android Android 14", card.findViewById<TextView>(R.id.osNameTv)!!.text.toString())
        assertEquals("Devices found", again.findViewById<TextView>(R.id.devicesTitleTV)!!.text.toString())
    }

    @Test
    fun editingADeviceOpensItsConnectScreenAndBackAsksBeforeLeaving() {
        stub.signIn()
        // A default DevicesData is enough to open the screen in edit mode.
        val device = DevicesData()
        val screen = Robolectric.buildActivity(RegisterDeviceActivity::class.java,
            RegisterDeviceActivity.createIntent(ApplicationProvider.getApplicationContext(), device)).setup().get()
        assertEquals("Edit device", screen.title())
        screen.findViewById<View>(R.id.backButton)!!.performClick()
        var dialog: View? = null
        stub.await { dialog = screen.supportFragmentManager.findFragmentByTag("ContentInfoDialog")?.view; dialog != null }
        // The back button only opens the dialog; primaryButton confirms leaving and finishes.
        assertTrue(!screen.isFinishing)
        dialog!!.findViewById<Button>(R.id.primaryButton)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aDeviceCardBoundAgainShowsOnlyTheNewDevicesBrowsers() {
        // As the device lists do when they recycle a card.
        val card = DeviceItemView(ApplicationProvider.getApplicationContext())
        card.bind(DevicesData(RequirementData(browsers = listOf(BrowserData("b1", "chrome")))), isProductionDevice = true)
        // The second device has no browsers, so the container must be emptied instead of keeping
        // the first bind's entry.
        card.bind(DevicesData(RequirementData()), isProductionDevice = true)
        assertEquals(0, card.findViewById<ViewGroup>(R.id.browsersContainer)!!.childCount)
    }
}
