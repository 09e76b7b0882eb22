// Starts the program as a user would, under Robolectric: the stand-in API server comes up, the
// launcher activity opens and its screen is printed; then the tester signs in on the web (the
// browser's part is the stand-in server's sign-in page, which redirects back to the app with a
// code) and the main screen is printed.
// Run: mvn -B test -Dtest=StartApp
package stubs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.test.android.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ApiServer().use { server ->
            System.setProperty("tester.api.url", server.url)
            val context = ApplicationProvider.getApplicationContext<Context>()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val login = Robolectric.buildActivity(activityClass(launch), launch).setup().get()
            println(screenText(login))

            println("\nTapping \"${login.findViewById<TextView>(R.id.cirroLoginBtn)!!.text}\"; the browser signs in")
            login.findViewById<View>(R.id.cirroLoginBtn)!!.performClick()
            val page = URL(shadowOf(login).nextStartedActivity.dataString).openConnection() as HttpURLConnection
            page.instanceFollowRedirects = false
            val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
            val back = Robolectric.buildActivity(login.javaClass, redirect).setup().get()
            val main = awaitStarted(back)
            val landing = Robolectric.buildActivity(activityClass(main), main).setup().get()
            repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            println(screenText(landing))
        }
    }

    private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)

    private fun awaitStarted(activity: Activity): Intent {
        repeat(500) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        error("${activity.javaClass.simpleName} opened no screen")
    }

    companion object {
        /** The activity's name and the text of every shown view, one line each. */
        fun screenText(activity: Activity): String {
            val lines = mutableListOf("Screen: ${activity.javaClass.simpleName}")
            fun walk(view: View) {
                if (view.visibility != View.VISIBLE) return
                if (view is TextView && view.text.isNotBlank()) lines += "  [${view.javaClass.simpleName}] ${view.text}"
                if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
            }
            walk(activity.window.decorView)
            return lines.joinToString("\n")
        }
    }
}
