// Starts the program as a user would, under Robolectric: the stand-in API server comes up, the
// launcher activity opens, and what its screen shows is printed.
// Run: mvn -B test -Dtest=StartApp
package stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        ApiServer().use { server ->
            System.setProperty("tester.api.url", server.url)
            val context = ApplicationProvider.getApplicationContext<Context>()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            ActivityScenario.launch<Activity>(launch).use { scenario ->
                ShadowLooper.idleMainLooper()
                scenario.onActivity { println(screenText(it)) }
            }
        }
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
