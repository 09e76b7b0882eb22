package io.test.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import storage.Preferences
import stubs.ApiServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts the stand-in API server for a test and points the app at it. signIn() gives the app a
 * session that the server accepts, as a finished sign-in would.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer()
        System.setProperty("tester.api.url", server.url)
    }

    override fun after() {
        // Robolectric drops the main looper's messages between tests. Compose's main dispatcher
        // (AndroidUiDispatcher.Main, which sends the global snapshot's changes) stays marked as
        // scheduled when its message is dropped and runs nothing again in later tests, so they
        // never get idle: let the pending messages run before the test ends. Tests put this rule
        // outside their compose rule (order = 1), whose end cancels running animations, which
        // write to the global snapshot.
        ShadowLooper.idleMainLooper()
        server.close()
        System.clearProperty("tester.api.url")
    }

    /** Runs the main looper until the condition holds, while the server's answers come in. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The server's threads change its data under its lock: conditions read it under the same lock.
        while (!synchronized(server) { condition() }) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** The next screen the activity starts, once the server's answers are in. */
    fun started(activity: Activity): Intent {
        var intent: Intent? = null
        await { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Signs in and shows the fragment on its own in a plain activity. */
    fun show(fragment: Fragment): FragmentActivity {
        signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /** The browser opens the URL: the stand-in server signs the tester in and redirects back to the app. */
    fun browse(url: String): Intent {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")))
    }

    fun signIn() {
        val preferences = Preferences(ApplicationProvider.getApplicationContext<Context>())
        preferences.accessToken = server.issueToken()
        preferences.testerId = server.obj("tester")["id"] as String
        preferences.intercomUserHash = "hash"
    }
}
