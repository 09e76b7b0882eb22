package io.test.android.settings

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.test.android.R
import io.test.android.StubServerRule
import io.test.android.login.LandingActivity
import org.robolectric.Robolectric

/** Signs in and opens the settings tab of the main screen, once the given row shows. */
fun StubServerRule.settingsTab(row: Int): LandingActivity {
    signIn()
    val screen = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
    screen.findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.settingsFragment
    await { screen.findViewById<View>(row) != null }
    return screen
}

/** Opens the settings tab and taps the row. */
fun StubServerRule.openSettingsRow(row: Int): LandingActivity =
    settingsTab(row).also { it.findViewById<View>(row)!!.performClick() }
