/*
 * Checks that the app's launcher entry opens the login screen and that its three sign-in buttons
 * carry their expected labels. It launches through the package manager's launch intent, with no
 * stub server involved.
 */
package io.test.android.login

import android.app.Activity
import android.content.Context
import android.widget.Button
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun launcherOpensLoginWithItsThreeButtons() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The launch intent comes from the manifest's launcher entry; !! fails the test when the
        // package declares none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // use closes the scenario, which tears the activity down when the block ends.
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            scenario.onActivity { activity ->
                assertTrue(activity is LoginActivity)
                assertEquals("Log in with Cirro", activity.findViewById<Button>(R.id.cirroLoginBtn)!!.text)
                assertEquals("Log in with QR code", activity.findViewById<Button>(R.id.qrLoginBtn)!!.text)
                assertEquals("Sign up", activity.findViewById<Button>(R.id.signUpBtn)!!.text)
            }
        }
    }
}
