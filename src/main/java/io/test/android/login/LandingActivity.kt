package io.test.android.login

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen, opened once the tester is signed in.
 */
class LandingActivity : AppCompatActivity() {
    companion object {
        const val KEY_DESTINATION = "key_destination"

        fun createIntent(context: Context) = Intent(context, LandingActivity::class.java)

        fun createIntentWithExtras(context: Context) = createIntent(context)
    }
}
