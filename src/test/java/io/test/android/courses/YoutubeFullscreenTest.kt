/*
 * Starts the fullscreen video activity with a video id, a second and a player state. It checks
 * that back returns all three unchanged in the result intent with result code 9876, the code the
 * course page test feeds back when it resumes a video.
 */
package io.test.android.courses

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import io.test.android.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class YoutubeFullscreenTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun backHandsTheVideoItsStateAndSecondBack() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), YoutubeFullscreenActivity::class.java)
            .putExtra("key_video_id", "dQw4")
            .putExtra("key_video_second", 12f)
            .putExtra("key_video_state", PlayerConstants.PlayerState.PLAYING)
        val screen = Robolectric.buildActivity(YoutubeFullscreenActivity::class.java, intent).setup().get()
        // Runs pending main-looper work so that work the activity posts during setup finishes
        // before back is pressed.
        ShadowLooper.idleMainLooper()

        // Back must end the activity with a result, not just close it.
        screen.onBackPressedDispatcher.onBackPressed()

        val result = shadowOf(screen)
        assertEquals(9876, result.resultCode)
        assertEquals("dQw4", result.resultIntent.getStringExtra("key_video_id"))
        assertEquals(12f, result.resultIntent.getFloatExtra("key_video_second", 0f))
        assertEquals(PlayerConstants.PlayerState.PLAYING, result.resultIntent.getSerializableExtra("key_video_state"))
    }
}
