// Stand-in for the android-youtube-player library's YouTubePlayerView (see ../PlayerConstants.kt).
// It plays nothing: once initialized it reports itself ready, and a loaded video reports PLAYING at
// its start second, a cued one VIDEO_CUED, as the real player's listener calls would.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleEventObserver {

    var enableAutomaticInitialization = true
    private val fullscreenListeners = mutableListOf<FullscreenListener>()

    /**
     * Listeners are kept but never called, since this view never enters full screen.
     */
    fun addFullscreenListener(listener: FullscreenListener) = fullscreenListeners.add(listener)

    fun initialize(listener: AbstractYouTubePlayerListener, playerOptions: IFramePlayerOptions) {
        val player = object : YouTubePlayer {
            // Reports PLAYING and the start second at once, on the caller's thread, with no later
            // second updates, unlike the real player's asynchronous callbacks.
            override fun loadVideo(videoId: String, startSeconds: Float) {
                listener.onStateChange(this, PlayerConstants.PlayerState.PLAYING)
                listener.onCurrentSecond(this, startSeconds)
            }

            override fun cueVideo(videoId: String, startSeconds: Float) {
                listener.onStateChange(this, PlayerConstants.PlayerState.VIDEO_CUED)
                listener.onCurrentSecond(this, startSeconds)
            }
        }
        post { listener.onReady(player) }
    }

    /**
     * Ignores lifecycle events, where the real view pauses and releases its player.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) = Unit
}
